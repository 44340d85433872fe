/*
 * Static getters and setters on a single private preferences file of the Application from Config,
 * which must be set before any call.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.reconstract.base.Config;

/**
 * The SDK's flags, in one preferences file of the game's Application.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "gm_sdk_preferences";

    private static SharedPreferences getPreferences() {
        return Config.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after the save already sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * defValue comes back when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }
}
