package com.game.sdk.reconstract.listeners;

/**
 * Lets another page close the open user centre.
 */
public interface UserCenterListener {
    /**
     * Held by listeners.UserCenterManager so that another page can close the user centre.
     */
    void onClosed();
}
