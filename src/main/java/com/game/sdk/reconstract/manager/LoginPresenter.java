/*
 * Each public login method posts through LoginManager with a callback built by loginCallback,
 * which shows the loading dialog at once. On the reply it dismisses the dialog and records the
 * login type in shared preferences. It then hands the user to the caller's callback or to
 * loginSuccessAndSave, and tells the screen. A null user or a server refusal ends in a toast and
 * view.loginFail. An I/O error is turned into a fixed network-error message and follows the same
 * path.
 */
package com.game.sdk.reconstract.manager;

import android.widget.EditText;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.SDKUtil;

/**
 * Every way of signing in: sends the request through LoginManager, drives the screen's loading,
 * success and failure callbacks, and on success saves the account and tells the game.
 */
public class LoginPresenter {
    private static final String TAG = LoginPresenter.class.getName();
    /**
     * The screen whose loading, success and failure methods each login drives.
     */
    private final UserBaseFragment view;

    public LoginPresenter(UserBaseFragment view) {
        this.view = view;
    }

    /** Signs the user in: session, saved accounts, core library, float window, heartbeat, game. */
    public static void loginSuccessAndSave(User user) {
        ULogUtil.d(TAG, "[loginSuccessAndSave] " + user);
        UserModel.getInstance().setUser(user);
        FileUserInfoManager.getInstance().saveUser(user);
        SDKUtil.getSDKCentral().setUser(user.uid, user.token);
        // The float window is started with the context Platform holds.
        Platform.getInstance().startFloatView(Platform.getInstance().getContext());
        Platform.doSomething();
        if (CallbackManager.getLoginCallback() != null) {
            CallbackManager.getLoginCallback().loginSuccess(user.uid, user.token);
        }
    }

    public void loginByToken(String token) {
        // A null login type means a token login leaves gm_user_last_login_type as it was.
        LoginManager.loginByToken(token, loginCallback(null, null));
    }

    /** The caller's callback gets the reply first (and saves the user itself on success). */
    public void loginByToken(String token, HttpRequestCallback callback) {
        LoginManager.loginByToken(token, loginCallback(null, callback));
    }

    public void login(String account, String pwd) {
        LoginManager.login(account, pwd, loginCallback("login", null));
    }

    /**
     * Code sending is shared with registration: a RegisterPresenter on the same screen does it.
     */
    public void getVerifyCodeForLogin(String phone, EditText codeField) {
        new RegisterPresenter(view).sendCode(phone, codeField);
    }

    public void loginByVCode(String phone, String code) {
        LoginManager.loginByVerifyCode(phone, code, loginCallback("captcha", null));
    }

    public void fastLogin() {
        // An empty uid asks for this device's guest account, which the server creates when none
        // exists.
        fastLoginWithUid("");
    }

    public void fastLoginWithUid(String uid) {
        LoginManager.fastLogin(uid, loginCallback("fastlogin", null));
    }

    public void oneKeyUserloginByGuid() {
        // An empty phone accepts this device's one-key account whatever its phone; this path
        // records "onekey", unlike "onekey_new" below.
        LoginManager.loginByGuidAndPassword("", loginCallback("onekey", null));
    }

    public void loginByGuidAndPassw(String phone) {
        LoginManager.loginByGuidAndPassword(phone, loginCallback("onekey_new", null));
    }

    public void loginBySms(String tempPassword) {
        LoginManager.loginBySms(tempPassword, loginCallback("onekey_new", null));
    }

    public void loginByQQ(String token) {
        thirdLogin("qq", token);
    }

    /** type "qq" or "weibo" */
    public void thirdLogin(String type, String token) {
        // Records "third_party_qq" or "third_party_weibo" as the last login type.
        LoginManager.thirdLogin(type, token, loginCallback("third_party_" + type, null));
    }

    /**
     * loginType: the value kept in gm_user_last_login_type (null: a token login, which keeps the
     * last one). callback: the caller's own handling, or null for the default saving.
     */
    private HttpRequestCallback loginCallback(final String loginType, final HttpRequestCallback callback) {
        // The loading dialog shows when the callback is built, just before the request is posted.
        view.showLoading("登录中...");
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                view.dismissLoading();
                User user = (User) data;
                // A success reply with no user is handled as a failure with "登录失败" (login failed).
                if (user == null) {
                    onFail("登录失败");
                    return;
                }
                if (loginType != null) {
                    SharedPreferencesUtil.saveString("gm_user_last_login_type", loginType);
                    boolean fast = "fastlogin".equals(loginType);
                    // Only a fast login keeps its uid here; any other typed login clears it to "",
                    // so a password login after a guest login forgets the guest uid.
                    SharedPreferencesUtil.saveString("gm_last_fast_login_number", fast ? user.uid : "");
                    if (fast) {
                        // Set only by fast login and never cleared here.
                        SharedPreferencesUtil.saveBoolean("gm_user_first_fast_login", true);
                    }
                }
                // With a caller callback, saving and telling the game are left to that callback,
                // but the screen is still told of success below.
                if (callback != null) {
                    callback.onSuccess(user);
                } else {
                    loginSuccessAndSave(user);
                }
                // Runs on both paths, after the user has been saved or handed over.
                view.loginSuccess(false);
            }

            @Override
            public void onFail(String msg) {
                view.dismissLoading();
                // With a caller callback the failure goes only to it: no toast and no loginFail.
                if (callback != null) {
                    callback.onFail(msg);
                    return;
                }
                GlobalUtil.shortToast(msg);
                view.loginFail();
            }

            @Override
            public void onError(String msg) {
                // The error text is replaced by a fixed "network error, try again later" message
                // and routed through onFail, so loading is dismissed and the same failure path
                // runs.
                onFail("网络异常，请稍后再试");
            }
        };
    }
}
