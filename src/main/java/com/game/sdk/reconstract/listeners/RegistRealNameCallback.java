/*
 * Reports a real-name verification result: success as an adult, minor or child, or failure.
 */
package com.game.sdk.reconstract.listeners;

// 实名认证结果回调
public interface RegistRealNameCallback {
    // 第一个是成人，第二个是未成年人，第三个是儿童
    void registRealNameSuccAudlt();
    void registRealNameSuccMinor();
    void registRealNameSuccChild();
    // 实名失败
    void registRealNameFailed();
}
