/*
 * Receives a general dialog's confirm or cancel button press.
 */
package com.game.sdk.reconstract.listeners;

public interface DialogGeneralButtonClickListener {
    void onConfirm();

    void onCancel();
}
