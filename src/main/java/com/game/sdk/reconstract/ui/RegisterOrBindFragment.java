/*
 * Runs one of three account screens, chosen by the int argument "data_for_register_type_register":
 * 1 registers, 2 binds a phone, and 3 resets a password. onViewCreated sets the title and button
 * text for that type and, for reset, pre-fills the phone number from SharedPreferences. Confirm
 * applies the same phone, password and confirmation checks, then calls doRegister, doBindPhone or
 * doForgetPassword. Results come back through sendCodeResult, resetPwdSuccess (logs in with the
 * entered credentials, then goes back) and onBindPhoneSuccess (dialog, broadcast, then back).
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

public class RegisterOrBindFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener{
    public static final int VIEW_TYPE_REGISTER = 1;
    public static final int VIEW_TYPE_BIND = 2;
    public static final int VIEW_TYPE_FORGET = 3;

    private EditText phoneNumber_ET, pwd_ET, confirmPwd_ET, vCode_ET;
    private TextView confirm_TV,title_TV;
    private CountDownButton verifyCodeButton_CDB;
    private ImageView confirmPwdTips_IV;
    private RelativeLayout phoneClear_RL,confirmPwdTips_RL,close_RL;

    /**
     * Stays -1 until onCreate reads the argument; onViewCreated reads it again.
     */
    private int cur_type = -1;
    private RegisterPresenter registerPresenter;
    private LoginPresenter loginPresenter;
    private BindPhoneResultDialogFragment resultDialogFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. A missing key gives 0, which matches none of the
        // three types.
        cur_type = getArguments().getInt("data_for_register_type_register");
        registerPresenter = new RegisterPresenter(this);
        initDialog();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutByName("fragment_register_new_gm"), null, false);

        title_TV = (TextView) view.findViewById(getIdByName("tv_register_new_title_gm"));
        phoneNumber_ET = (EditText) view.findViewById(getIdByName("et_register_new_user_name_gm"));
        pwd_ET = (EditText) view.findViewById(getIdByName("et_register_password_new_gm"));
        confirmPwd_ET = (EditText) view.findViewById(getIdByName("et_register_password_confirm_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_register_verify_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_register_confirm_button"));
        verifyCodeButton_CDB = (CountDownButton) view.findViewById(getIdByName("cdb_register_verify_code_send_button"));
        confirmPwdTips_IV = (ImageView) view.findViewById(getIdByName("iv_register_confirm_password_tips"));
        phoneClear_RL = (RelativeLayout) view.findViewById(getIdByName("rl_register_phone_number_clear"));
        confirmPwdTips_RL = (RelativeLayout) view.findViewById(getIdByName("rl_register_confirm_password_tips"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));

        initEvents();

        return view;
    }

    private void initEvents() {
        confirm_TV.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        phoneClear_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);

        phoneNumber_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button shows only while the trimmed phone text is non-empty.
                phoneClear_RL.setVisibility(TextUtils.isEmpty(s.toString().trim())? View.INVISIBLE : View.VISIBLE);

            }
        });

        confirmPwd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip shows once the confirmation has text, and the icon compares the trimmed
                // confirmation with the trimmed password. It is only refreshed when this field
                // changes, so editing pwd_ET alone leaves the icon as it was.
                confirmPwdTips_RL.setVisibility(TextUtils.isEmpty(s.toString().trim())? View.INVISIBLE : View.VISIBLE);
                if (s.toString().trim().equals(pwd_ET.getText().toString().trim())){
                    confirmPwdTips_IV.setImageDrawable(getResources().getDrawable(getDrawableByName("ic_register_new_gm_repeat_pwd_right")));
                }else {
                    confirmPwdTips_IV.setImageDrawable(getResources().getDrawable(getDrawableByName("ic_register_new_gm_repeat_pwd_error")));
                }
            }
        });

    }

    @Override
    public String getPhone() {
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getPassword() {
        return pwd_ET.getEditableText().toString();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter  =new LoginPresenter(this);
        cur_type = getArguments().getInt("data_for_register_type_register");

        if (cur_type == VIEW_TYPE_BIND){
            title_TV.setText("绑定手机");
            confirm_TV.setText("绑定");
        } else if (cur_type == VIEW_TYPE_REGISTER){
            title_TV.setText("注册账号");
            confirm_TV.setText("注册");
        }else { //重置密码
            title_TV.setText("重置密码");
            confirm_TV.setText("确定");
            phoneNumber_ET.setText(SharedPreferencesUtil.getString("gm_user_login_name_to_forget_pwd", ""));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirm_TV.getId()) {
            // There is no default branch, so for a type other than 1, 2 or 3 the confirm button
            // does nothing.
            switch (cur_type){
                case VIEW_TYPE_REGISTER: registerAccount();break;
                case VIEW_TYPE_BIND:  bindPhone();break;
                case VIEW_TYPE_FORGET:  resetPwd();break;
            }

        } else if (v.getId() == verifyCodeButton_CDB.getId()) {
            // Only emptiness is checked here; RegisterFragment runs checkPhone at this point
            // instead.
            if (TextUtils.isEmpty(phoneNumber_ET.getText().toString())){
                GlobalUtil.shortToast("请输入手机号");
                return;
            }
            // Register and bind share doGetVerifyCode, reset uses the forget-password request, and
            // any other type sends nothing.
            if (cur_type == VIEW_TYPE_REGISTER || cur_type == VIEW_TYPE_BIND) {
                registerPresenter.doGetVerifyCode(vCode_ET);
            }
            if (cur_type == VIEW_TYPE_FORGET) {
                registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
            }
        }else if (v.getId() == phoneClear_RL.getId()){
            // Clearing the text fires the phone watcher, which hides this clear button again.
            phoneNumber_ET.setText("");
        }else if (v.getId() == close_RL.getId()){
              onBackPressed();
        }
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // The countdown starts only after a successful send, by driving the button's onClick
            // with a throwaway View.
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }


    private void registerAccount() {
        // Registration, reset and binding all pass the same gate: phone, password, then
        // checkResetPwdValid against the confirmation field. The first failing check stops the
        // chain.
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())
                && RegisterPresenter.checkResetPwdValid(getPassword(), confirmPwd_ET.getText().toString())) {
            registerPresenter.doRegister();
        }
    }

    private void resetPwd() {
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())
                && RegisterPresenter.checkResetPwdValid(getPassword(), confirmPwd_ET.getText().toString())) {
            registerPresenter.doForgetPassword();
        }
    }

    private void bindPhone() {
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())
                && RegisterPresenter.checkResetPwdValid(getPassword(), confirmPwd_ET.getText().toString())) {
            registerPresenter.doBindPhone();
        }
    }

    @Override
    public String getVCode() {
        return vCode_ET.getEditableText().toString().trim();
    }

    @Override
    public void resetPwdSuccess(String msg) {
        super.resetPwdSuccess(msg);
        GlobalUtil.shortToast("密码重置成功");
        // Logs in with the untrimmed phone and password as typed, then leaves the screen.
        loginPresenter.login(phoneNumber_ET.getText().toString(), pwd_ET.getText().toString());
        onBackPressed();
    }

    /**
     * 成功绑定手机
     */
    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();

        // Unlike RegisterFragment, the dialog is shown before the broadcast, and the fragment then
        // goes back right away.
        showDialog();

        // 广播通知已绑定手机
        Intent intent = new Intent();
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);

        onBackPressed();
    }

    private void showDialog() {
        initDialog();
        // Shown through baseActivity's platform FragmentManager.
        resultDialogFragment.show(baseActivity.getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        if (null == resultDialogFragment) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            // Type 0 is the only value this class passes to the dialog.
            bundle.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }

    @Override
    public void onSuccessConfirm() {
        // Confirming the dialog triggers another back navigation.
        onBackPressed();
    }
}
