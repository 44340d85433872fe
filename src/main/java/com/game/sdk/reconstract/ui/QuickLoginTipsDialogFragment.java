/*
 * Two-button AlertDialog that passes the positive choice to listener.onConfirm and the negative
 * one to listener.onCancel; either button also dismisses the dialog, as AlertDialog buttons do.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;

/**
 * Suggests binding a phone to the quick-login account; the answer goes to the listener.
 */
public class QuickLoginTipsDialogFragment extends DialogFragment {
    /**
     * Kept only in a field, so after the system recreates the fragment it is null and both buttons
     * just dismiss the dialog.
     */
    private DialogGeneralButtonClickListener listener;

    public void setListener(DialogGeneralButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the purchase result dialog, this one stays cancelable, so back or an outside
        // touch closes it without calling the listener.
        return new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("您当前使用的是快速登录账号，为了账号安全，建议绑定手机")
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("暂不绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
