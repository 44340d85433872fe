package com.game.sdk.reconstract.listeners;

/**
 * Result of a request to the SDK's server, called on the main thread: onSuccess with the entity
 * parsed from the reply's data, onFail when the server refuses, onError on an I/O or parse error.
 */
public class HttpRequestCallback {

    /**
     * The empty bodies let a subclass override only the outcomes it needs.
     */
    public void onSuccess(Object data) {
    }

    public void onFail(String msg) {
    }

    public void onError(String msg) {
    }
}
