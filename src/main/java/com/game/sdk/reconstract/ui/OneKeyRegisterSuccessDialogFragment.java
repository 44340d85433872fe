package com.game.sdk.reconstract.ui;

/**
 * Tells that the one-key registration SMS went out; OK goes on to the login.
 */
public class OneKeyRegisterSuccessDialogFragment extends PurchaseSuccessDialogFragment {

    @Override
    protected String defaultMessage() {
        return "注册短信已发送，点击确定登录游戏";
    }
}
