/*
 * Two server reads, each handing its parsed result to the caller's callback.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;

import static com.game.sdk.reconstract.manager.LoginManager.form;

/**
 * Version check and the banner.
 */
public class SystemManager {

    public static void getCheckVersion(HttpRequestCallback callback) {
        // Sends the SDK's own version so the server can tell whether a newer one exists.
        HttpProxy.post("system/version", form("version", Config.getSDKVersion()), VersionCheckResultEntity.class, callback);
    }

    public static void getBannerInfo(HttpRequestCallback callback) {
        HttpProxy.post("system/banner", null, BannerResultEntity.class, callback);
    }
}
