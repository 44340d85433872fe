/*
 * onSuccess when leaving goes ahead, onCancel when the player stays.
 */
package com.game.sdk.reconstract.listeners;

// 退出游戏回调
public interface ExitCallback {
    void onSuccess();

    void onCancel();
}
