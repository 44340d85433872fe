/*
 * Forwards lifecycle and role events to GmStatistics as event names. Some names carry a suffix
 * after a colon: the activity's simple class name, or the role level, so level 12 gives
 * "role_level_up:12". Events with no activity use Config's Application, so Config must be set
 * first. It also reads the gm_is_wsy manifest flag once and caches it.
 */
package com.game.sdk.reconstract.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.game.sdk.reconstract.base.Config;
import com.gm88.gmcore.GmStatistics;

/**
 * Passes the game's lifecycle and role events to the data-reporting plugin, and tells whether this
 * is the white-label build (manifest meta-data "gm_is_wsy" = true).
 */
public class PluginDataUtils {
    private static final PluginDataUtils instance = new PluginDataUtils();
    /**
     * Boxed so that null means the manifest has not been read yet.
     */
    private Boolean wsy;

    public static PluginDataUtils getInstance() {
        return instance;
    }

    public void initInMainActivity(Activity activity) {
        GmStatistics.onEvent(activity, "main_activity_init");
    }

    public void onResume(Activity activity) {
        GmStatistics.onEvent(activity, "resume:" + activity.getClass().getSimpleName());
    }

    public void onPause(Context context) {
        GmStatistics.onEvent(context, "pause:" + context.getClass().getSimpleName());
    }

    public void exitApp() {
        GmStatistics.onEvent(Config.getApplication(), "exit_app");
    }

    public void createRole() {
        GmStatistics.onEvent(Config.getApplication(), "create_role");
    }

    public void roleLevelUp(int level) {
        GmStatistics.onEvent(Config.getApplication(), "role_level_up:" + level);
    }

    public boolean isWsy() {
        if (wsy == null) {
            try {
                Context app = Config.getApplication();
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                // getBoolean gives false when the key is absent or is not a boolean.
                wsy = info.metaData != null && info.metaData.getBoolean("gm_is_wsy", false);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup is cached as false too, so it is not retried.
                wsy = false;
            }
        }
        return wsy;
    }
}
