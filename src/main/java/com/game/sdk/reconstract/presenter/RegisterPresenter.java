/*
 * Runs the phone-number account flows against RegisterManager. Each action shows the fragment's
 * loading box and sends the phone, password and SMS code read from the fragment. On success it
 * dismisses the box and reports to the fragment. The static checks validate input and toast on
 * failure. Every request uses Reply, so a refusal dismisses the loading box and toasts the server
 * message, and a network error toasts a fixed text.
 */
package com.game.sdk.reconstract.presenter;

import android.widget.EditText;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * Register, bind a phone and reset a password with an SMS code; the phone, password and code are
 * read from the screen (getPhone/getPassword/getVCode).
 */
public class RegisterPresenter {
    private final UserBaseFragment view;

    public RegisterPresenter(UserBaseFragment view) {
        this.view = view;
    }

    public static boolean checkPhone(String phone) {
        // Eleven digits with a leading 1: "12345678901" passes, while "2345678901" and null fail.
        if (phone != null && phone.matches("1[0-9]{10}")) {
            return true;
        }
        GlobalUtil.shortToast("请输入正确的手机号");
        return false;
    }

    // 6-20 letters, digits or symbols, no spaces
    public static boolean checkPassport(String pwd) {
        // Printable ASCII without spaces, 6 to 20 characters long: "abc 123" and "abc12" both
        // fail.
        if (pwd != null && pwd.matches("[\\x21-\\x7e]{6,20}")) {
            return true;
        }
        GlobalUtil.shortToast("密码须为6-20位字母、数字或符号");
        return false;
    }

    public static boolean checkResetPwdValid(String pwd, String confirm) {
        // Compared exactly, with case and spaces counted.
        if (pwd.equals(confirm)) {
            return true;
        }
        GlobalUtil.shortToast("两次输入的密码不一致");
        return false;
    }

    public void doGetVerifyCode(EditText codeField) {
        sendCode(view.getPhone(), codeField);
    }

    public void doGetVerifyCodeForForgetPwd(EditText codeField) {
        sendCode(view.getPhone(), codeField);
    }

    // also the login screens' code (LoginPresenter.getVerifyCodeForLogin)
    public void sendCode(String phone, final EditText codeField) {
        // An invalid number stops here after its toast, before any loading box is shown.
        if (!checkPhone(phone)) {
            return;
        }
        view.showLoading("验证码发送中...");
        RegisterManager.postGetVerifyCodeByType(phone, new Reply() {
            @Override
            public void onSuccess(Object data) {
                view.dismissLoading();
                codeField.requestFocus();
                view.sendCodeResult(true, "验证码已发送");
            }

            // This override also receives network errors, because Reply.onError calls onFail. The
            // view then gets false with the fixed network text, and no toast is shown.
            @Override
            public void onFail(String msg) {
                view.dismissLoading();
                view.sendCodeResult(false, msg);
            }
        });
    }

    public void doRegister() {
        view.showLoading("注册中...");
        RegisterManager.register(view.getPhone(), view.getPassword(), view.getVCode(), new Reply() {
            @Override
            public void onSuccess(Object data) {
                view.dismissLoading();
                // Records account login as the last login type and clears the stored fast-login
                // number before the user is saved.
                SharedPreferencesUtil.saveString("gm_user_last_login_type", "login");
                SharedPreferencesUtil.saveString("gm_last_fast_login_number", "");
                LoginPresenter.loginSuccessAndSave((User) data);
                view.loginSuccess(true);
            }
        });
    }

    public void doForgetPassword() {
        view.showLoading("提交中...");
        RegisterManager.resetPassword(view.getPhone(), view.getPassword(), view.getVCode(), new Reply() {
            @Override
            public void onSuccess(Object data) {
                view.dismissLoading();
                view.resetPwdSuccess("");
            }
        });
    }

    public void doBindPhone() {
        view.showLoading("绑定中...");
        RegisterManager.bindPhone(view.getPhone(), view.getPassword(), view.getVCode(), new Reply() {
            @Override
            public void onSuccess(Object data) {
                view.dismissLoading();
                // Merged only into a held user with the same uid. The held user, or a blank one if
                // none is held, is then written to the file store.
                UserModel.getInstance().setUserInfo((User) data);
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                view.onBindPhoneSuccess();
            }
        });
    }

    /** A refusal shows the server's message. */
    private class Reply extends HttpRequestCallback {
        @Override
        public void onFail(String msg) {
            view.dismissLoading();
            GlobalUtil.shortToast(msg);
        }

        @Override
        public void onError(String msg) {
            // Routed through onFail, so a subclass that overrides onFail also handles errors.
            onFail("网络异常，请稍后再试");
        }
    }
}
