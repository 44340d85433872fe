/*
 * Changes the account's bound phone. It shows the current number, takes a new number and an SMS
 * code, and asks RegisterManager first for the code and then for the change. On success it merges
 * the reply into UserModel, sends the local broadcast "bc_has_bound_a_phone" and opens the success
 * page. On refusal or error it opens the failure page with the message. Both pages are pushed, so
 * back returns here.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * Changes the bound phone: new number + SMS code, then the success or failure page.
 */
public class NewChangeBindPhoneFragment extends UserBaseFragment implements View.OnClickListener {
    private EditText phone_ET, code_ET;
    private CountDownButton sendCode_CDB;
    private View confirm_BT, close_RL, back_RL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_change_bind_phone"), null, false);
        ((TextView) view.findViewById(getIdByName("tv_change_phone_current"))).setText(
                "当前绑定手机：" + UserModel.getInstance().getUser().getPhone());
        phone_ET = (EditText) view.findViewById(getIdByName("et_change_phone_new"));
        code_ET = (EditText) view.findViewById(getIdByName("et_change_phone_code"));
        sendCode_CDB = (CountDownButton) view.findViewById(getIdByName("cdb_change_phone_send_code"));
        confirm_BT = view.findViewById(getIdByName("bt_change_phone_confirm"));
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        back_RL = view.findViewById(getIdByName("rl_back_gm"));
        sendCode_CDB.setOnClickListener(this);
        confirm_BT.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read before the click is sorted, even for close and back, which ignore it.
        final String phone = phone_ET.getText().toString().trim();
        if (v.getId() == close_RL.getId()) {
            finishActivity();
        } else if (v.getId() == back_RL.getId()) {
            onBackPressed();
        } else if (phone.length() != 11) {
            GlobalUtil.shortToast("请输入正确的手机号");
        } else if (v.getId() == sendCode_CDB.getId()) {
            RegisterManager.postGetVerifyCodeByType(phone, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The button's own click handling runs only after the server accepts the
                    // request, with a throwaway View as its argument.
                    sendCode_CDB.onClick(new View(baseActivity));
                    GlobalUtil.shortToast("验证码已发送");
                }

                @Override
                public void onFail(String msg) {
                    GlobalUtil.shortToast(msg);
                }

                @Override
                public void onError(String msg) {
                    GlobalUtil.shortToast(msg);
                }
            });
        } else if (code_ET.getText().toString().trim().isEmpty()) {
            GlobalUtil.shortToast("请输入验证码");
        } else {
            changePhone(phone, code_ET.getText().toString().trim());
        }
    }

    private void changePhone(String phone, String code) {
        baseActivity.showLoading("正在修改...");
        RegisterManager.changePhone(phone, code, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                baseActivity.dismissLoading();
                // Merged only if the reply's uid matches the held user.
                UserModel.getInstance().setUserInfo((User) data);
                // Screens that list this action in listReceiveActions receive it while they exist.
                LocalBroadcasts.sendLocalBroadcast(new Intent("bc_has_bound_a_phone"));
                redirectFragment(new NewChangeBindSuccessFragment());
            }

            @Override
            public void onFail(String msg) {
                baseActivity.dismissLoading();
                NewChangeBindFailFragment failFragment = new NewChangeBindFailFragment();
                Bundle bundle = new Bundle();
                // The server message travels in the "failMsg" argument.
                bundle.putString("failMsg", msg);
                failFragment.setArguments(bundle);
                redirectFragment(failFragment);
            }

            @Override
            public void onError(String msg) {
                // Network errors take the same path, so the failure page shows the error text.
                onFail(msg);
            }
        });
    }
}
