package com.game.sdk.reconstract.ui;

import android.text.TextUtils;

import com.game.sdk.reconstract.utils.DeviceUtil;

/**
 * Tells that the one-key registration SMS went out and names the new account (the SIM's number,
 * when the system gives it); OK goes on to the login.
 */
public class OneKeyRegisterSuccessDialogFragment extends PurchaseSuccessDialogFragment {

    /**
     * Used only when the dialog gets no "message" argument. A null or empty number drops the
     * account part from the text.
     */
    @Override
    protected String defaultMessage() {
        String phone = DeviceUtil.getPhoneNumber();
        return TextUtils.isEmpty(phone) ? "注册短信已发送，点击确定登录游戏" : "注册短信已发送，您的账号：" + phone + "，点击确定登录游戏";
    }
}
