/*
 * Shows a gift code in a platform dialog built from the fragment's arguments. show() creates and
 * attaches the dialog, and its copy button puts the code on the clipboard.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * Shows a gift code (argument "data_for_gift_code_detail_id") with a button that copies it.
 */
public class GiftCodeDialogFragment extends DialogFragment {

    public static void show(Activity activity, String code) {
        GiftCodeDialogFragment dialogFragment = new GiftCodeDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("data_for_gift_code_detail_id", code);
        dialogFragment.setArguments(arguments);
        // Uses the activity's framework FragmentManager, not the support one, with the tag
        // "gift_code".
        dialogFragment.show(activity.getFragmentManager(), "gift_code");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the arguments or the key are missing, the dialog shows and copies an empty code.
        final String code = getArguments() == null ? "" : getArguments().getString("data_for_gift_code_detail_id", "");
        // Either button closes the dialog; the close button has no other action.
        return new AlertDialog.Builder(getActivity())
                .setTitle("礼包码")
                .setMessage(code)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is "gift_code", and the copied text is the code exactly
                        // as shown.
                        clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", code));
                        GlobalUtil.shortToast("礼包码已复制");
                    }
                })
                .setNegativeButton("关闭", null)
                .create();
    }
}
