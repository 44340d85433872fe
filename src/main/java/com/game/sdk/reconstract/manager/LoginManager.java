package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CheckResultEntity;
import com.game.sdk.reconstract.model.LoginTypeEntity;
import com.game.sdk.reconstract.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Login requests: every way of signing in, and the checks that choose the first login screen.
 */
public class LoginManager {

    // form parameters from key, value pairs (shared by the managers of this package)
    static Map<String, String> form(String... keyValues) {
        // A later repeat of a key overwrites the earlier value.
        Map<String, String> params = new HashMap<>();
        // Stops before an unpaired last key, so form("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static void checkDeviceHasPlayed(String imei, HttpRequestCallback callback) {
        // The replies of the check requests arrive as CheckResultEntity.
        HttpProxy.post("user/check_device", form("imei", imei), CheckResultEntity.class, callback);
    }

    public static void checkPhoneHasRegister(String phone, HttpRequestCallback callback) {
        HttpProxy.post("user/check_phone", form("phone", phone), CheckResultEntity.class, callback);
    }

    public static void getLoginType(HttpRequestCallback callback) {
        HttpProxy.post("user/login_type", null, LoginTypeEntity.class, callback);
    }

    // accounts this device registered in any way
    public static void checkRegisterByOldGuid(HttpRequestCallback callback) {
        // Same endpoint as checkRegisterByGuid; only scope "old" tells them apart.
        HttpProxy.post("user/check_guid", form("scope", "old"), CheckResultEntity.class, callback);
    }

    // the account this device registered by one-key SMS
    public static void checkRegisterByGuid(HttpRequestCallback callback) {
        HttpProxy.post("user/check_guid", null, CheckResultEntity.class, callback);
    }

    public static void login(String account, String password, HttpRequestCallback callback) {
        // Every login reply arrives as a User, which LoginPresenter's callback casts to.
        HttpProxy.post("user/login", form("account", account, "password", password), User.class, callback);
    }

    public static void loginByToken(String token, HttpRequestCallback callback) {
        HttpProxy.post("user/login_token", form("token", token), User.class, callback);
    }

    public static void loginByVerifyCode(String phone, String code, HttpRequestCallback callback) {
        HttpProxy.post("user/login_code", form("phone", phone, "code", code), User.class, callback);
    }

    // uid "" = this device's guest account, created when there is none
    public static void fastLogin(String uid, HttpRequestCallback callback) {
        HttpProxy.post("user/fast_login", form("uid", uid), User.class, callback);
    }

    // the one-key account of this device, if it is the given phone's ("" = any)
    public static void loginByGuidAndPassword(String phone, HttpRequestCallback callback) {
        HttpProxy.post("user/onekey_login", form("phone", phone), User.class, callback);
    }

    // the one-key account whose SMS carried this temporary password
    public static void loginBySms(String tempPassword, HttpRequestCallback callback) {
        HttpProxy.post("user/sms_login", form("password", tempPassword), User.class, callback);
    }

    // type "qq" or "weibo"; token issued by the third party's authorize page
    public static void thirdLogin(String type, String token, HttpRequestCallback callback) {
        HttpProxy.post("user/third_login", form("type", type, "third_token", token), User.class, callback);
    }

    public static void thirdBind(String type, String token, HttpRequestCallback callback) {
        // The reply arrives as a User, like a login.
        HttpProxy.post("user/third_bind", form("type", type, "third_token", token), User.class, callback);
    }
}
