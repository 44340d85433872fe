package com.game.sdk.reconstract.listeners;

/**
 * Holds the open user centre's close callback (the requests are in manager.UserCenterManager).
 */
public class UserCenterManager {
    private static UserCenterListener userCallback;

    /**
     * A later call replaces the earlier listener; getUserCallback gives null until one is set.
     */
    public static void setUserCallback(UserCenterListener listener) {
        userCallback = listener;
    }

    public static UserCenterListener getUserCallback() {
        return userCallback;
    }
}
