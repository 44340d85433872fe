/*
 * Static SDK settings stored at start-up (the Application, game id and debug flag), plus lookups
 * that read values from the game's own package. Every lookup goes through the stored Application,
 * so setApplication must run before any getter except the plain field getters. Resource ids are
 * found by name and type with getIdentifier. String settings such as the server URL, promote id
 * and SMS number are read from string resources named gm_*.
 */
package com.game.sdk.reconstract.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * SDK settings, and resource ids looked up by name in the game's package (the SDK ships no R).
 */
public class Config {
    private static Application application;
    private static String gameId;
    private static boolean isDebug;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setGameId(String id) {
        gameId = id;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Reads the manifest meta-data key. A missing key, missing meta-data or NameNotFoundException
     * all fall back to "1.0.0". String.valueOf turns a number that Android parsed from the
     * manifest back into text.
     */
    public static String getSDKVersion() {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("game_sdk_version_guaimao") != null) {
                return String.valueOf(info.metaData.get("game_sdk_version_guaimao"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    public static String getPromote() {
        return getString("gm_promote_id");
    }

    public static String getSmsPhoneNumber() {
        return getString("gm_sms_phone_number");
    }

    public static String getServerUrl() {
        return getString("gm_server_url");
    }

    /**
     * If no string of that name exists, getIdentifier gives 0, and getString then throws
     * Resources.NotFoundException.
     */
    private static String getString(String name) {
        return application.getString(getStringByName(name));
    }

    public static int getLayoutByName(String name) {
        return getResId(name, "layout");
    }

    public static int getIdByName(String name) {
        return getResId(name, "id");
    }

    public static int getDrawableByName(String name) {
        return getResId(name, "drawable");
    }

    public static int getStringByName(String name) {
        return getResId(name, "string");
    }

    public static int getStyleByName(String name) {
        return getResId(name, "style");
    }

    public static int getAnimByName(String name) {
        return getResId(name, "anim");
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, and the 0 is returned as
     * is.
     */
    private static int getResId(String name, String type) {
        Context context = application;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
