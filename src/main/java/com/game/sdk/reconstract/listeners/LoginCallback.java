/*
 * loginSuccess gets the account's uid and token; loginCancel gets a message.
 */
package com.game.sdk.reconstract.listeners;

// 登录结果回调
public interface LoginCallback {
    void loginSuccess(String uid, String token);

    void loginCancel(String msg);
}
