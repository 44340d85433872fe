/*
 * Password-reset form that takes a phone number, a new password and a verification code. The
 * RegisterPresenter is created in onCreate with this fragment as its view. The code button checks
 * the phone format before asking the presenter to send a code, and the presenter reports back
 * through sendCodeResult. Confirm logs a click event, then calls doForgetPassword only when the
 * phone and password checks pass. A BindPhoneResultDialogFragment is built once in onCreate with
 * this fragment as its listener.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

public class NewForgetPassword extends UserBaseFragment
        implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener{
    private LinearLayout whole_LL;//主窗口
    private EditText phoneNumber_ET;//手机号
    private EditText pwd_ET;//修改后的密码
    private EditText vCode_ET;//验证码
    private TextView confirm_TV;//确认重置
    private CountDownButton verifyCodeButton_CDB;//发送验证码
    private ImageView
            password_show, password_hide;//密码显示隐藏按钮
    private RelativeLayout close_RL,//叉号
            back_RL;//箭头
    private RegisterPresenter registerPresenter;


    private BindPhoneResultDialogFragment resultDialogFragment;//绑定成功弹窗

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists because the presenter keeps this fragment as its view;
        // the click handlers later rely on it being set.
        registerPresenter = new RegisterPresenter(this);
        initDialog();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_find_back_password"), null, false);

        whole_LL = (LinearLayout) view.findViewById(getIdByName("ll_register_new_whole_guaimao"));
        phoneNumber_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_phone_gm"));
        pwd_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_v_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_find_back_password_btn_gm"));
        verifyCodeButton_CDB = (CountDownButton) view.findViewById(getIdByName("v_code_send_button"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));

        password_show = (ImageView) view.findViewById(getIdByName("password_visible_or_invisible"));
        // 拦截主窗口的点击
        whole_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        initEvents();
        return view;
    }
    private void initEvents() {

        confirm_TV.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        password_show.setOnClickListener(this);

    }

    private void initDialog() {
        // The null check keeps one dialog instance if initDialog is ever called again.
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle b = new Bundle();
            // Dialog type 0 is passed under the key the dialog reads.
            b.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(b);
            resultDialogFragment.setListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == verifyCodeButton_CDB.getId()) {//发送验证码
            // The short-circuit || keeps charAt(0) from running on an empty string. "22345678901"
            // is 11 characters but fails the first-character test, and "1381234567" fails the
            // length test. Other characters are not checked here.
            if (phoneNumber_ET.getText().toString().length()!=11||phoneNumber_ET.getText().toString().charAt(0)!='1'){
                GlobalUtil.shortToast("请输入正确的手机号");
                return;
            }
            // The code field is handed to the presenter, which fills it in or reads it.
            registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
        } else if (v.getId() == confirm_TV.getId()) {
            logMyClickEvent("save_and_login_forget_pwd");
            resetPwd();

        } else if (v.getId() == password_show.getId()) {


        } else if (v.getId() == back_RL.getId() || v.getId() == close_RL.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // The countdown button's own onClick is triggered with a throwaway View only after a
            // successful send, so a failed send never starts its countdown path.
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    private void resetPwd() {
        // Both static checks must pass, and && skips the password check when the phone check
        // fails. getPhone and getPassword come from the base class.
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword()))
            registerPresenter.doForgetPassword();
    }

    @Override
    public void onSuccessConfirm() {
    }
}
