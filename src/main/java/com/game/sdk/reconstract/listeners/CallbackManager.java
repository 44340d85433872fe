/*
 * Static slots for the game's result callbacks, shared across the process without synchronization.
 * Each setter replaces the previous callback, and each getter returns null until set, so callers
 * must check for null before calling. LoginPresenter does this for the login callback.
 */
package com.game.sdk.reconstract.listeners;

/**
 * Holds the game's callbacks.
 */
public class CallbackManager {
    /**
     * LoginPresenter.loginSuccessAndSave calls this with the uid and token after a successful
     * sign-in.
     */
    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;
    private static PurchaseCallback purchaseCallback;
    private static InitCallback initCallback;
    private static RegistRealNameCallback registRealNameCallback;
    private static ExitCallback exitCallback;

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public static RegistRealNameCallback getRegistRealNameCallback() {
        return registRealNameCallback;
    }

    public static void setRegistRealNameCallback(RegistRealNameCallback callback) {
        registRealNameCallback = callback;
    }

    public static ExitCallback getExitCallback() {
        return exitCallback;
    }

    public static void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }
}
