/*
 * Builds a non-cancelable AlertDialog whose title and message come from the arguments. When they
 * are missing it falls back to a fixed title and to defaultMessage, which subclasses override.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A result dialog with one OK button that calls the listener back. Arguments "title" and
 * "message" (Strings) replace the defaults.
 */
public class PurchaseSuccessDialogFragment extends DialogFragment {

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }

    /**
     * Kept only in a field, so a dialog that the system recreates has no listener, and OK then
     * just dismisses it.
     */
    private PurchaseSuccessDialogListener listener;

    public void setListener(PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    protected String defaultMessage() {
        return "支付成功";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Back and outside touches do not dismiss the dialog, so OK, with its listener call, is
        // the only way out.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title", "提示"))
                .setMessage(args.getString("message", defaultMessage()))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSuccessConfirm();
                        }
                    }
                })
                .create();
    }
}
