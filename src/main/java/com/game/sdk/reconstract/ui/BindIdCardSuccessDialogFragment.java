package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Result dialog of the real-name binding with phone; its OK button calls the listener's onSuccessConfirm.
 */
public class BindIdCardSuccessDialogFragment extends PurchaseSuccessDialogFragment {
    public BindIdCardSuccessDialogFragment() {
        Bundle args = new Bundle();
        args.putString("title", "实名认证成功");
        args.putString("message", "您的实名信息已绑定");
        // Title and message are passed as arguments, which Android keeps when it recreates the
        // fragment.
        setArguments(args);
    }
}
