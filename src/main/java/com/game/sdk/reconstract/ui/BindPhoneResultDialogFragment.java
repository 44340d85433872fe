package com.game.sdk.reconstract.ui;

/**
 * Tells that the phone was bound.
 */
public class BindPhoneResultDialogFragment extends PurchaseSuccessDialogFragment {

    /**
     * Replaces the parent's default text with the phone-binding message.
     */
    @Override
    protected String defaultMessage() {
        return "手机绑定成功";
    }
}
