/*
 * Two outcomes only; neither method receives any detail.
 */
package com.game.sdk.reconstract.listeners;

// 初始化结果回调
public interface InitCallback {
    void initSuccess();

    void initFail();
}
