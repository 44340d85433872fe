/*
 * Singleton keeping the last server switches and user state. requestLoginTypeByGMConfig posts to
 * config/login_types and, from the reply, sets the fast-login flag and the QQ login mode.
 * Heartbeat replies set the play time and real-name info through package-private setters. Every
 * value keeps its default until a reply arrives, so early readers see "0", "1", true and null.
 */
package com.game.sdk.reconstract.manager;

import android.app.Activity;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.RealNameInfoEntity;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's switches (login types, QQ login web/app, pay web/app, fast login) and the signed-in
 * user's real-name state and play time, as last received.
 */
public class ConfigManager {
    private static final String TAG = ConfigManager.class.getName();
    private static final ConfigManager instance = new ConfigManager();

    /**
     * "0" (web page) until the server sends qq_login_type.
     */
    private String qqLoginWebOrApp = "0";
    /**
     * Defaults to "1"; setPAY_WEB_OR_APP replaces it, ignoring null.
     */
    private String payWebOrApp = "1";
    /**
     * True until a config reply lists login_types; after that, true only if "fastlogin" is among
     * them.
     */
    private boolean useFastLogin = true;
    private RealNameInfoEntity realNameInfoEntity;
    private String allOfPlayTime;

    public static ConfigManager getInstance() {
        return instance;
    }

    public static void requestLoginTypeByGMConfig(Activity activity) {
        // The reply is parsed as a JsonObject. Failures and errors reach the base class's empty
        // onFail and onError, so the defaults stay.
        HttpProxy.post("config/login_types", null, JsonObject.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonObject config = (JsonObject) data;
                if (config == null) {
                    return;
                }
                // A reply without login_types leaves the flag unchanged, while an empty array sets
                // it to false.
                if (config.has("login_types")) {
                    boolean fast = false;
                    for (JsonElement type : config.getAsJsonArray("login_types")) {
                        // Example: ["account","fastlogin"] gives true; ["account","qq"] gives
                        // false.
                        fast |= "fastlogin".equals(type.getAsString());
                    }
                    instance.useFastLogin = fast;
                }
                if (config.has("qq_login_type")) {
                    instance.setQQLOGIN_WEB_OR_APP(config.get("qq_login_type").getAsString());
                }
                ULogUtil.d(TAG, "login config " + config);
            }
        });
    }

    /**
     * Null is ignored, so a missing value keeps the previous mode.
     */
    public void setQQLOGIN_WEB_OR_APP(String value) {
        if (value != null) {
            qqLoginWebOrApp = value;
        }
    }

    // "1" QQ login through the app plug-in, "0" through the web page
    public String getQQLOGIN_WEB_OR_APP() {
        return qqLoginWebOrApp;
    }

    public void setPAY_WEB_OR_APP(String value) {
        if (value != null) {
            payWebOrApp = value;
        }
    }

    public boolean isUseFastLogin() {
        return useFastLogin;
    }

    public RealNameInfoEntity getRealNameInfoEntity() {
        return realNameInfoEntity;
    }

    void setRealNameInfoEntity(RealNameInfoEntity entity) {
        realNameInfoEntity = entity;
    }

    // seconds played in all, as text; null before the first answer
    public String getAllOfPlayTime() {
        return allOfPlayTime;
    }

    void setAllOfPlayTime(String seconds) {
        allOfPlayTime = seconds;
    }
}
