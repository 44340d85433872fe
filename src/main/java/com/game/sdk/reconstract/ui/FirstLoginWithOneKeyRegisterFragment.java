/*
 * Drives the first-login screen, where three clickable views lead to the account login view, the
 * register view or a one-key path. On the one-key path, when the stored last login type is
 * "onekey_new", a '#'-separated text built from config and device values is sent by SMS while a
 * loading dialog counts down through the TimeCount timer; otherwise the presenter logs in by guid.
 * The SMS result callbacks and the timer's end share isSendingSMS. A send result clears it and
 * cancels the timer through dismissLoading, and the timer's end clears it so a later result is
 * ignored. A successful send leads to a login by guid and phone number, while a failure or timeout
 * falls back to the presenter's fastLogin.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SMSUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import java.util.Random;

public class FirstLoginWithOneKeyRegisterFragment extends UserBaseFragment implements View.OnClickListener,
        SMSUtil.SMSSendResultListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener{

    public TextView hasAccount_TV;
    public  TextView createAccount_TV;
    private LinearLayout oneKeyReg_LL;
    private LoginPresenter loginPresenter;
    /**
     * True from sending the SMS until a send result or the countdown's end; both result callbacks
     * return early once it is false.
     */
    private boolean isSendingSMS = false;
    private boolean smsSendSuccess = false;
    private TimeCount timeCount;
    private AlertDialog loadingDialog = null;
    private ImageView loadingImage = null;
    private TextView loadingTitle = null;
    /**
     * 6000 ms in total (60*100); with the 1000 ms interval used in onCreate this makes timeSeconds
     * start at 6.
     */
    private static int MAX_MILLIS_TO_WAIT = 60*100;
    /**
     * Seconds shown in the dialog title; onTick lowers it once per tick and every start of the
     * timer resets it from MAX_MILLIS_TO_WAIT.
     */
    private int timeSeconds = MAX_MILLIS_TO_WAIT/1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
       // The timer is built once and reused; each later start() runs it again from the full 6000
       // ms.
       timeCount = new TimeCount(MAX_MILLIS_TO_WAIT,1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_first_login_view_with_one_key_register_gm"),null,false);
        hasAccount_TV = ((TextView)view.findViewById(getIdByName("tv_first_login_by_already_account_gm")));
        createAccount_TV = ((TextView)view.findViewById(getIdByName("tv_login_create_account_gm")));
        oneKeyReg_LL = ((LinearLayout)view.findViewById(getIdByName("ll_first_login_one_key_register")));
        hasAccount_TV.setOnClickListener(this);
        createAccount_TV.setOnClickListener(this);
        oneKeyReg_LL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; each branch logs its own click event name before navigating,
        // then returns.
        if (v.getId() == hasAccount_TV.getId()) {
            logMyClickEvent("has_account_button_click");
            goToLoginView();
            return;
        }

        if (v.getId() == createAccount_TV.getId()) {
            logMyClickEvent("create_account_button_click");
            goToRegisterView();
            return;
        }

        if (v.getId() == oneKeyReg_LL.getId()) {
            logMyClickEvent("one_key_play_button_click");
            goToOneKeyReg();
            return;
        }

    }

    @Override
    public void showLoading(String msg) {
        // The dialog is created once and reused; back and outside touches cannot cancel it, though
        // onTick enables outside touch in the last seconds.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(baseActivity).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (loadingDialog != null) {
            loadingDialog.show();
            // The content is set after show() on every call, and the title and image fields are
            // fetched again from it, so onTick and dismissLoading work on the current views.
            loadingDialog.getWindow().setContentView(getLayoutByName("layout_my_progress_with_count_down_guaimao"));//设置布局
            loadingTitle = (TextView) loadingDialog.getWindow().findViewById(getIdByName("tv_my_progress_title_guaimao"));
            loadingImage = (ImageView) loadingDialog.getWindow().findViewById(getIdByName("iv_my_progress_loading_guaimao"));
            loadingTitle.setText(msg);
        }

        Animation operatingAnim = AnimationUtils.loadAnimation(baseActivity, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingImage.startAnimation(operatingAnim);
        }
    }

    private void goToOneKeyReg() {
        // The empty default sends any user without a stored type to the guid login in the else
        // branch.
        String loginType = SharedPreferencesUtil.getString("gm_user_last_login_type", "");
        if ("onekey_new".equals(loginType)) {
            // sendSMS shows the loading dialog first, which sets loadingTitle before the timer
            // starts ticking on it.
            sendSMS();
            timeSeconds = MAX_MILLIS_TO_WAIT/1000;
            timeCount.start();
        } else {
            loginPresenter.oneKeyUserloginByGuid();
        }

    }

    private void sendSMS() {
        showLoading("短信发送中~");
        isSendingSMS = true;
        String content = generateSMSContent();
        SMSUtil smsUtil = new SMSUtil(baseActivity,this);
        // The outcome returns through onSendSuccess or onSendFailed, since this fragment is passed
        // as the listener.
        smsUtil.sendSMS(Config.getSmsPhoneNumber(),content);

    }

    @Override
    public void dismissLoading() {
        // Closing the dialog also stops the countdown, so after a send result the timer's
        // fastLogin fallback no longer runs.
        if(timeCount != null){
            timeCount.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingImage.clearAnimation();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 短信仍在发送中时重新开始倒计时，否则取消倒计时
        if(isSendingSMS && timeCount != null){
            // start() on a CountDownTimer begins again from the full 6000 ms, so the shown counter
            // is reset to match.
            timeSeconds = MAX_MILLIS_TO_WAIT / 1000;
            timeCount.start();
        }else if(timeCount != null){
            timeCount.cancel();
        }
    }

    /**
     * Countdown behind the loading dialog: each tick shows the seconds left, and its end gives up
     * waiting for the SMS and falls back to fastLogin.
     */
    class TimeCount extends CountDownTimer {

        /**
         *
         * @param millisInFuture
         *      倒计时总时长（毫秒）
         * @param countDownInterval
         *      表示间隔 countDownInterval 毫秒调用一次 onTick()
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // dismissLoading also cancels this timer, so a run started from onTick's else branch
            // is not repeated by the timer itself.
            dismissLoading();
            timeSeconds = MAX_MILLIS_TO_WAIT/1000;
            // Clearing the flag makes onSendSuccess and onSendFailed ignore a result that arrives
            // later.
            isSendingSMS = false;
            loginPresenter.fastLogin();         //若短信注册失败，改用普通注册任意分配
        }




        @Override
        public void onTick(long millisUntilFinished) {
        if(timeSeconds>0) {
            // Example: with timeSeconds 6 the title reads "账号生成中... 6s" and the value drops to 5;
            // once the shown value is 3 or less the text switches to "登录中...".
            loadingTitle.setText((timeSeconds <= 3 ? "登录中..." : "账号生成中... ") + (timeSeconds--) + "s");
            // This is checked after the decrement, so outside-touch cancelling turns on from the
            // tick that shows 4s.
            loadingDialog.setCanceledOnTouchOutside(timeSeconds <= 3 ? true : false);
            } else {
                // If the counter reaches zero before the timer itself ends, the fallback runs at
                // once.
                onFinish();
            }
        }
    }

    /**
     * Joins eight fields with '#', with none after the last, so outside debug the text starts "1#"
     * plus seven random digits and ends in the guid.
     */
    private String generateSMSContent() {
        StringBuilder msg = new StringBuilder();
        // 环境标识
        msg.append(Config.isDebug()?"2#":"1#");
        // 随机数
        msg.append(getFixLengthString(7) + "#");
        // 注册IP地址
        msg.append(DeviceUtil.getIpLongString() + "#");
        // 推广员
        msg.append(Config.getPromote() + "#");
        // 游戏id
        msg.append(Config.getGameId() + "#");
        // imei
        msg.append(GlobalUtil.getIMEI(baseActivity) + "#");
        // mac地址
        msg.append(GlobalUtil.getLocalMacAddress(baseActivity) + "#");
        // guid
        msg.append(DeviceUtil.getGuid());

        return msg.toString();
    }

    private void goToRegisterView() {
        goToRegister(RegisterOrBindFragment.VIEW_TYPE_REGISTER);
    }


    private void goToLoginView() {
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(getActivity(),NewLoginHasAccount.class);
        redirectFragment(newLoginHasAccount);
    }

    private void goToRegister(int type) {
        RegisterOrBindFragment registerFragment = RegisterOrBindFragment.getFragmentByName(baseActivity, RegisterOrBindFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register",type);
        registerFragment.setArguments(bundle);
        redirectFragment(registerFragment);
    }

    /**
     * Example with strLength 7: (1 + 0.5234567...) * 10^7 is about 15234567.9, which
     * String.valueOf writes as "1.52345679E7"; characters 2 to 8 then give "5234567".
     */
    private String getFixLengthString(int strLength) {
        Random rm = new Random();
        // 获得随机数
        double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);
        // 将获得的获得随机数转化为字符串
        String fixLenthString = String.valueOf(pross);
        // 返回固定的长度的随机数
        return fixLenthString.substring(2, strLength + 2);
    }


    @Override
    public void onSendSuccess() {
        // A result after the countdown has run out is dropped: onFinish has already logged in.
        if (!isSendingSMS) {
            return;
        }
        isSendingSMS = false;
        smsSendSuccess = true;
        dismissLoading();
            // After 600 ms the success dialog is shown only if the fragment is resumed; otherwise
            // the confirm step runs directly so the login still goes ahead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(FirstLoginWithOneKeyRegisterFragment.this.isResumed()){
                        showSendSuccessDialog();
                    }else{
                        onSuccessConfirm();
                    }

                }
            },600);
    }

    private void showSendSuccessDialog() {
        OneKeyRegisterSuccessDialogFragment dialogFragment = new OneKeyRegisterSuccessDialogFragment();
        // This fragment is registered as the dialog's listener so the dialog can call back into
        // it.
        dialogFragment.setListener(this);
        dialogFragment.show(baseActivity.getFragmentManager(),"sms_register_success");
    }

    @Override
    public void onSendFailed() {
        // Same guard as onSendSuccess: a failure after the countdown ended is ignored, since
        // onFinish has already called fastLogin.
        if (!isSendingSMS) {
            return;
        }
        isSendingSMS = false;
        dismissLoading();
        loginPresenter.fastLogin();
        //用快速登录代替账号注册
    }

    @Override
    public void onSuccessConfirm() {
        dismissLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a 500 ms delay, logs in with the phone number read from the device.
                loginPresenter.loginByGuidAndPassw(DeviceUtil.getPhoneNumber());
            }
        },500);

    }
    @Override
    public void loginFail() {
        super.loginFail();
        // After the base class handling, a login failure sends the user to the account login view.
        goToLoginView();
    }
}
