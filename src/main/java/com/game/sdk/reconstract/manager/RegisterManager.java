/*
 * Sends the phone-account requests to the server. A code is fetched with send_code, and register,
 * reset, bind or change then carry that code. Each call only builds the form and passes the
 * caller's callback to HttpProxy.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;

import static com.game.sdk.reconstract.manager.LoginManager.form;

/**
 * Verification codes, registration, password reset and phone binding.
 */
public class RegisterManager {

    // sends a code to the phone (a new one replaces the last)
    public static void postGetVerifyCodeByType(String phone, HttpRequestCallback callback) {
        HttpProxy.post("user/send_code", form("phone", phone), BaseResult.class, callback);
    }

    public static void register(String phone, String password, String code, HttpRequestCallback callback) {
        // The server's answer is parsed as the new User.
        HttpProxy.post("user/register", form("phone", phone, "password", password, "code", code), User.class, callback);
    }

    public static void resetPassword(String phone, String password, String code, HttpRequestCallback callback) {
        // No result class is passed, unlike the other account calls, because a reset returns no
        // account.
        HttpProxy.post("user/reset_password", form("phone", phone, "password", password, "code", code), null, callback);
    }

    public static void bindPhone(String phone, String password, String code, HttpRequestCallback callback) {
        // Binding sends a password too, and the answer is parsed as the updated User.
        HttpProxy.post("user/bind_phone", form("phone", phone, "password", password, "code", code), User.class, callback);
    }

    public static void changePhone(String phone, String code, HttpRequestCallback callback) {
        // Changing the phone sends only the new phone and its code.
        HttpProxy.post("user/change_phone", form("phone", phone, "code", code), User.class, callback);
    }
}
