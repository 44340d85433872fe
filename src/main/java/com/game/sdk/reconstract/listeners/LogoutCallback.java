/*
 * A single method with no arguments, called once the user is signed out.
 */
package com.game.sdk.reconstract.listeners;

// 注销结果回调
public interface LogoutCallback {
    void logoutSuccess();
}
