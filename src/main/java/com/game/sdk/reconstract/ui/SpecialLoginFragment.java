/*
 * Shows the account from the last saved login and, after a three-second countdown, tries to log it
 * in again with its stored token; the user can instead leave for the login entry page. onCreate
 * loads the last user and builds the presenter and timer, and onViewCreated decides whether to
 * count down or redirect at once. When the countdown ends, TimeCount.onFinish hands the token to
 * LoginPresenter. The presenter reports back through loginSuccess, which closes the activity, or
 * through loginFail, which picks a fallback page from the displayed name and the saved last login
 * type. Before each redirect a marker string is written under the gm_change_user_to_login
 * preference.
 */
package com.game.sdk.reconstract.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 已有登录记录时的自动登录页面，倒计时结束后用上次的token自动登录，也可以切换账号
 */
public class SpecialLoginFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = SpecialLoginFragment.class.getName();
    public TextView hasAccount_TV, changeAccount_TV, createAccount_TV;
    private RelativeLayout back, close;
    private LoginPresenter loginPresenter;

    private ImageView loadingimg;
    /** 旋转动画 */
    private ObjectAnimator rotateAnimator;
    /**
     * Countdown before the automatic token login; it is cancelled on hide or on a leave click and
     * started again when the page is shown.
     */
    private TimeCount mTimeCount;

    /**
     * Last user read from file in onCreate; null means there is no saved login, which sends the
     * page straight to the login entry in onViewCreated.
     */
    private User mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        // 3 * 1000 gives a 3000 ms total with a tick every 1000 ms, so the automatic login fires
        // about three seconds after the timer starts.
        mTimeCount = new TimeCount(3 * 1000, 1000);
        // 文件读取上次登录信息
        mUserInfo = FileUserInfoManager.getInstance().getLastUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                getLayoutByName("fragment_new_special_login_select_view_gm"),
                null,
                false
        );
        back = (RelativeLayout) view.findViewById(
                getIdByName("ll_back_gm")
        );
        close = (RelativeLayout) view.findViewById(getIdByName("ll_close_gm"));
        hasAccount_TV = (TextView) view.findViewById(
                getIdByName("tv_special_login_by_already_count")
        );
        changeAccount_TV = (TextView) view.findViewById(
                getIdByName("tv_special_login_change_account")
        );
        loadingimg = (ImageView) view.findViewById(getIdByName("iv_my_progress_loading_guaimao"));


        changeAccount_TV.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUserInfo != null) {
            ULogUtil.d(TAG, "last user info is not null, user phone:" + mUserInfo.phone + "   user nickeName:" + mUserInfo.nickname);
            // The display name prefers the phone, then the nickname, and treats values containing
            // the text "null" as missing; for example, a phone stored as "null" falls through to
            // the nickname. The text chosen here is inspected again in loginFail.
            if (!TextUtils.isEmpty(mUserInfo.phone) && !mUserInfo.phone.contains("null")) {
                hasAccount_TV.setText(mUserInfo.phone);
            } else if (!TextUtils.isEmpty(mUserInfo.nickname) && !mUserInfo.nickname.contains("null")) {
                hasAccount_TV.setText(mUserInfo.nickname);
            } else {
                hasAccount_TV.setText("以已有账号登录");
            }
            startPlayAnimator();
            ULogUtil.d(TAG, "mTimeCount is null ?? " + mTimeCount);
            if (mTimeCount == null) {
                mTimeCount = new TimeCount(3 * 1000, 1000);
            }
            // The countdown is started only on the branch with a saved user, so on this path
            // onFinish can read mUserInfo.token.
            mTimeCount.start();
        } else {
            ULogUtil.d(TAG, "there is no last user, start to gm_new_login entrance...");
            // With no saved login, the countdown is skipped and the page goes straight to the
            // account login entry.
            goToNewLoginHasAccount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "[onResume]");
        // The page view is logged with "0" on resume and with "1" in onPause.
        logMyPageName("outomatic_login_view", "0");
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and focused to receive the key events handled by the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed on release so it cannot leave this page; the key-down
                // event still returns false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 拦截返回键
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onBackPressed() {
        ULogUtil.d(TAG, "onBackPressed..");
    }

    private void startPlayAnimator() {
        Animation operatingAnim = AnimationUtils.loadAnimation(baseActivity, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingimg.startAnimation(operatingAnim);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ULogUtil.d(TAG, "[onHiddenChanged] is hidden:" + hidden);
        // Hiding stops the countdown so no token login happens while another page is shown;
        // showing the page again restarts the full three seconds and the spinner.
        if (hidden) {
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }
        } else {
            if (mTimeCount == null) {
                mTimeCount = new TimeCount(3 * 1000, 1000);
            }
            mTimeCount.start();
            startPlayAnimator();
        }
    }

    @Override
    public void onClick(View v) {
        // All three controls do the same thing: they mark the exit as user-initiated, stop the
        // countdown so it cannot log in after leaving, and then open the entry page.
        if (v.getId() == changeAccount_TV.getId() || v.getId() == back.getId() || v.getId() == close.getId()) {
            // 标记为用户主动退出，转到登录入口
            SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
            mTimeCount.cancel();
            goToNewLoginHasAccount();
        }
    }

    private void goToNewLoginHasAccount() {
        ULogUtil.d(TAG, "[goToNewLoginHasAccount] ... ");
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
        // The marker value tells the entry page which path reached it; here it is the "special"
        // path, while the failure and change-user paths write other values.
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");
        redirectFragmentCantGoBack(newLoginHasAccount);
    }

    private void goToNewLoginHasAccountFailed() {
        ULogUtil.d(TAG, "[goToNewLoginHasAccountFailed] ... ");
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_failed");
        // Saves the account name currently shown (phone, nickname or fallback text) as the
        // fast-login number before redirecting.
        SharedPreferencesUtil.saveString("gm_fast_login_number", hasAccount_TV.getText().toString());
        redirectFragmentCantGoBack(newLoginHasAccount);
    }

    private void goToChangeUserLoginFragment() {
        ChangeUserLoginFragment changeUserLoginFragment = ChangeUserLoginFragment.getFragmentByName(baseActivity, ChangeUserLoginFragment.class);
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_other");
        redirectFragmentCantGoBack(changeUserLoginFragment);
    }

    private void goToQQLoginFragment() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        // Arguments type 1 and action 3 are used on the QQ fallback path, and the Weibo path
        // differs only in type 2. Both are opened with redirectFragment rather than the
        // can't-go-back variant.
        bundle.putInt("type", 1);
        bundle.putInt("action", 3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    private void goToWeiboEntranceFragment() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("action", 3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    private void loginByToken() {
        loginPresenter.loginByToken(mUserInfo.token);
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
        ULogUtil.d(TAG, "[loginSuccess] ...... ");
        // A successful token login closes the hosting activity.
        finishActivity();
    }

    @Override
    public void loginFail() {
        super.loginFail();
        ULogUtil.d(TAG, "[loginFail] ......");
        // Displayed names containing "yx_" or "GM_" go directly to the failed-login entry,
        // skipping the last-login-type check.
        if (hasAccount_TV.getText().toString().contains("yx_") || hasAccount_TV.getText().toString().contains("GM_")) {
            goToNewLoginHasAccountFailed();
        } else {
            // 根据上次登录类型选择重新登录的方式
            String login_type = SharedPreferencesUtil.getString("gm_user_last_login_type", "");
            ULogUtil.d(TAG, "gm_new_login type:" + login_type);
            // The fast-login number is cleared first. The QQ and Weibo paths keep it empty, while
            // the final branch writes the displayed name back through
            // goToNewLoginHasAccountFailed.
            SharedPreferencesUtil.saveString("gm_fast_login_number", "");
            if (login_type.equals("third_party_qq")) {
                ULogUtil.d(TAG, "go gm_new_login by qq");
                goToQQLoginFragment();
            } else if (login_type.equals("third_party_weibo")) {
                ULogUtil.d(TAG, "go gm_new_login by weibo");
                goToWeiboEntranceFragment();
            } else {
                ULogUtil.d(TAG, "go gm_new_login entrance");
                goToNewLoginHasAccountFailed();
            }
        }
    }


    /**
     * Countdown that drives the automatic login; it reads the fragment's mUserInfo and
     * loginPresenter directly.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔(多少毫秒减一次)
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            ULogUtil.d(TAG, "isLogin:" + !UserModel.getInstance().isLogin() + "   userInfo token:" + mUserInfo.token);
            // The token login runs only when no user is logged in yet and a token exists. With an
            // empty token, the page simply stays until the user taps a control.
            if (!UserModel.getInstance().isLogin() && !TextUtils.isEmpty(mUserInfo.token)) {
                loginPresenter.loginByToken(mUserInfo.token);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ULogUtil.d(TAG, "mTimeCount onTick  " + millisUntilFinished);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logMyPageName("outomatic_login_view", "1");
    }
}
