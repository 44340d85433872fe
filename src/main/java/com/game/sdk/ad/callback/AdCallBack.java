/*
 * Receives ad outcomes: a failure or a finished video, each with a message.
 */
package com.game.sdk.ad.callback;

/**
 * 广告回调
 */

public interface AdCallBack {

    public void onAdFailed(String message);
    public void onVideoComplete(String message);
}
