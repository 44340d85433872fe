/*
 * Thin wrapper over LocalBroadcastManager bound to the Application context. Receivers register for
 * a list of actions, and any sendLocalBroadcast with one of those actions reaches them within the
 * process.
 */
package com.game.sdk.reconstract.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.reconstract.base.Config;

/**
 * In-process broadcasts between the SDK's screens (delivered on the main thread).
 */
public class LocalBroadcasts {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(Config.getApplication());
    }

    /**
     * All actions go into one filter, so an empty array registers a receiver that matches nothing.
     * The same receiver instance must be passed to unregister.
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        manager().registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        manager().sendBroadcast(intent);
    }
}
