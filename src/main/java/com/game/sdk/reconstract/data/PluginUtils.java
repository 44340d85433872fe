package com.game.sdk.reconstract.data;

import android.app.Application;

import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.GmStatistics;

/**
 * Starts the data-reporting plugin (the core library's statistics) when the game's Application starts.
 */
public class PluginUtils {
    private static final String TAG = PluginUtils.class.getName();
    private static final PluginUtils instance = new PluginUtils();

    public static PluginUtils getInstance() {
        return instance;
    }

    /**
     * Each call reports one "app_start" event, so call it once, from the Application's start.
     */
    public void loadPlugin(Application application) {
        ULogUtil.d(TAG, "[loadPlugin] " + application.getPackageName());
        GmStatistics.onEvent(application, "app_start");
    }
}
