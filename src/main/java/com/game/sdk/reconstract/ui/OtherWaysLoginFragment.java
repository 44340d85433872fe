/*
 * Offers other ways to log in: QQ (through a web screen or a separate plugin app), Weibo, a
 * one-key SMS login and a customer-service entry, and it drives the SMS flow itself. One-key login
 * first looks for a saved user whose phone matches the device number and tries token login. If
 * there is no such user, or token login fails, it texts a '#'-joined payload with a random 7-digit
 * code, shows a loading dialog and runs a 6-second countdown. When the send succeeds, the
 * countdown stops and the same code, kept in mTempPassw, is submitted for SMS login. QQ app login
 * starts the plugin for a result and logs in with the token it returns.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SMSUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for SMS send results and for the success dialog's confirm; loginPresenter,
 * timeCount, loadingDialog and the SMS flags are shared between click handlers, SMS callbacks and
 * the timer.
 */
public class OtherWaysLoginFragment extends UserBaseFragment implements View.OnClickListener ,
        SMSUtil.SMSSendResultListener,
        PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener{
    private static final String TAG = OtherWaysLoginFragment.class.getName();
    private RelativeLayout qqLogin_RL;
    private RelativeLayout weiboLogin_RL;
    private RelativeLayout smsLogin_RL;
    private RelativeLayout back_RL;
    private RelativeLayout callKF_RL;
    private LoginPresenter loginPresenter;
    /**
     * True from sendSMS until a send result or the timer ends; onPause reads it to decide whether
     * to restart or cancel the countdown.
     */
    private boolean isSendingSMS = false;
    /**
     * Created on the first showLoading and reused; loadingTitle and loadingImage are fetched again
     * on each show, so onTick and dismissLoading rely on showLoading having run.
     */
    private AlertDialog loadingDialog = null;
    private ImageView loadingImage = null;
    private TextView loadingTitle = null;
    private boolean smsSendSuccess = false;
    private TimeCount timeCount;
    /**
     * Countdown length in ms; timeSeconds mirrors it in seconds (6) and is reset to that before
     * every start of the timer.
     */
    private static int MAX_MILLIS_TO_WAIT = 6000;
    private int timeSeconds = MAX_MILLIS_TO_WAIT / 1000;
    private String phoneNumber = "";
    private DotView customer_DV;

    //动态权限部分
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        // The timer is built once here; each SMS attempt restarts this same instance.
        timeCount = new TimeCount(MAX_MILLIS_TO_WAIT, 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_login_by_otherways_guaimao"),null);
        qqLogin_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_qq_login_container_guaimao"));
        weiboLogin_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_weibo_login_container_guaimao"));
        smsLogin_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_sms_login_container_guaimao"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));
        customer_DV = (DotView)view.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips")) ;
        callKF_RL = (RelativeLayout)view.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));
        // The customer-service dot shows only when the stored unread count is above zero; onResume
        // applies the same rule again.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number",0)>0?View.VISIBLE:View.INVISIBLE);
        qqLogin_RL.setOnClickListener(this);
        weiboLogin_RL.setOnClickListener(this);
        smsLogin_RL.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        callKF_RL.setOnClickListener(this);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logMyPageName("other_ways_login_view","0");
    }

    private void initView() {
        // AppInfoUtils sets which of the three entries are visible; the SMS entry is then
        // overridden by whether a device phone number was found.
        AppInfoUtils.showOtherWaysLoginTypes(qqLogin_RL,weiboLogin_RL,smsLogin_RL);
        phoneNumber = DeviceUtil.getPhoneNumber();
        // An empty device number hides one-key login, because oneKeyLogin matches saved users
        // against that number.
        if(phoneNumber.isEmpty()) {
            smsLogin_RL.setVisibility(View.GONE);
        }else {
            smsLogin_RL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == back_RL.getId()) {
            onBackPressed();
        }
        if(v.getId() == qqLogin_RL.getId()) {
            logMyClickEvent("qq_login_button_click");
            ULogUtil.d(TAG,"qqlogintype ... "+ ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP());
            // The config value picks the QQ flow: "1" opens the plugin app and "0" the web
            // ThirdLoginFragment; any other value does nothing for this click.
            if(ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP().equals("1")) {
                ULogUtil.d(TAG,"QQ登录用APP打开...");
                qqLoginByApp();
                return;
            }

            if(ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP().equals("0")) {
                ULogUtil.d(TAG,"QQ登录用WEB打开...");
                qqLogin();
                return;
            }
        }

        if(v.getId() == weiboLogin_RL.getId()) {
            logMyClickEvent("weibo_login_button_click");
            weiboLogin();
            return;
        }

        if(v.getId() == smsLogin_RL.getId()) {
            ULogUtil.d(TAG,"click onkeylogin...");
            oneKeyLogin();
            return;
        }

        if(v.getId() == callKF_RL.getId()) {
            logMyClickEvent("kf_button_click_other_ways_login");
            // Opening customer service clears the unread state: both flags and the count are reset
            // and the dot is hidden before leaving.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg",false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment",true);
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number",0);
            customer_DV.setVisibility(View.INVISIBLE);
            goToQiYu();
        }
    }

    private void goToQiYu() {
        String title = PluginDataUtils.getInstance().isWsy()? "客服":"怪猫客服";
        ConsultSource source = new ConsultSource("OtherWaysLogin", "其他登录页进入", "custom information string");
        Unicorn.openServiceActivity(getContext(),title,source);
    }

    private void oneKeyLogin() {
        List<User> userArrayList = FileUserInfoManager.getInstance().getUserList();
        // Starts as the literal string "null", so both "no matching user" and "a saved token equal
        // to that string" fall to the SMS branch below.
        String token = "null";
        // Takes the first saved user whose phone equals the device number.
        for(int i = 0;i<userArrayList.size();i++) {
            if(phoneNumber.equals(userArrayList.get(i).getPhone())){
                token = userArrayList.get(i).getToken();
                break;
            }
        }
        ULogUtil.d("[oneKeyLogin]","goToOneKeyReg");
        logMyClickEvent("sms_login_button_click");
        if(!TextUtils.isEmpty(token) && !token.equals("null")) {
            ULogUtil.d(TAG,"token is not null, gm_new_login by token");
            loginbyphonetoken(token);
        }else {
            ULogUtil.d(TAG,"token is null, gm_new_login by onkey");
            sendSMS();
            // timeSeconds is reset to 6 before the timer starts, so the countdown text begins from
            // the full count.
            timeSeconds = MAX_MILLIS_TO_WAIT / 1000;
            timeCount.start();
        }
    }

    /**
     * Fields are joined by '#': a mode marker ("2" in debug, "1" otherwise), the 7-digit code, IP,
     * promote id, game id, IMEI, MAC and GUID. Building this also stores the code in mTempPassw,
     * which onSuccessConfirm later submits.
     */
    private String generateSMSContent() {
        return (Config.isDebug() ? "2#" : "1#") + getFixLengthString(7)
                + "#" + DeviceUtil.getIpLongString() + "#" + Config.getPromote()
                + "#" + Config.getGameId()
                + "#" + GlobalUtil.getIMEI(baseActivity) + "#" + GlobalUtil.getLocalMacAddress(baseActivity)
                + "#" + DeviceUtil.getGuid();
    }

    /**
     * Holds the code last put into an SMS; generateSMSContent must set it before onSuccessConfirm
     * runs.
     */
    private String mTempPassw;

    private String getFixLengthString(int strLength) {
        Random rm = new SecureRandom();
        // The value lies in [10^strLength, 2·10^strLength). For 7 it is at least 10^7, so
        // String.valueOf prints scientific notation: r = 0.2345678901 gives 12345678.901, printed
        // as "1.2345678901E7", and substring(2, 9) yields "2345678", the digits after "1.".
        double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);
        String fixLenthString = String.valueOf(pross);
        mTempPassw = fixLenthString.substring(2, strLength + 2);
        return mTempPassw;
    }

    private void loginbyphonetoken(String token) {
        // On success the user is saved and logged in; on failure the SMS flow runs just as in
        // oneKeyLogin's fallback.
        loginPresenter.loginByToken(token, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User user = (User) data;
                LoginPresenter.loginSuccessAndSave(user);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                sendSMS();
                timeSeconds = MAX_MILLIS_TO_WAIT / 1000;
                timeCount.start();
            }
        });
    }

    private void sendSMS() {
        // The loading dialog also shows the countdown, so it must be up before the timer starts
        // writing into loadingTitle.
        showLoading("短信发送中~");
        isSendingSMS = true;
        String content = generateSMSContent();
        // SMSUtil reports back through onSendSuccess or onSendFailed on this fragment.
        new SMSUtil(baseActivity, this).sendSMS(Config.getSmsPhoneNumber(), content);
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is built once and made non-cancellable; later calls reuse it.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(baseActivity).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
            // The content view is set after show() and again on every call, so the title and image
            // views are looked up each time.
            loadingDialog.getWindow().setContentView(getLayoutByName("layout_my_progress_with_count_down_guaimao"));
            loadingTitle = (TextView) loadingDialog.getWindow().findViewById(getIdByName("tv_my_progress_title_guaimao"));
            loadingImage = (ImageView) loadingDialog.getWindow().findViewById(getIdByName("iv_my_progress_loading_guaimao"));
            loadingTitle.setText(msg);
        }

        // A linear interpolator keeps the spinner turning at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(baseActivity, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingImage.startAnimation(operatingAnim);
        }
    }

    @Override
    public void onSendSuccess() {
        // dismissLoading also cancels timeCount, so success stops the countdown. After 600 ms the
        // code shows the confirm dialog, or goes straight to SMS login if the fragment is no
        // longer resumed.
        isSendingSMS = false;
        smsSendSuccess = true;
        dismissLoading();
        //成功发送短信
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(isResumed())
                    showSendSuccessDialog();
                else
                    onSuccessConfirm();
            }
        }, 600);
    }

    private void showSendSuccessDialog() {
        OneKeyRegisterSuccessDialogFragment dialogFragment = new OneKeyRegisterSuccessDialogFragment();
        // The dialog calls onSuccessConfirm on this fragment through this listener.
        dialogFragment.setListener(this);
        dialogFragment.show(baseActivity.getFragmentManager(), "sms_register_success");
    }

    @Override
    public void onSendFailed() {
        // dismissLoading also stops the countdown, so onFinish's failure toast does not follow a
        // failed send.
        isSendingSMS = false;
        dismissLoading();
    }

    @Override
    public void onSuccessConfirm() {
        dismissLoading();
        // Submits the code in mTempPassw 500 ms after the dialog is closed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
               loginPresenter.loginBySms(mTempPassw);
            }
        }, 500);
    }

    /**
     * Counts down the SMS wait in one-second steps, and takes the loading title from timeSeconds
     * rather than from millisUntilFinished.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            dismissLoading();
            // Resets state so a later attempt starts from a full count and onPause no longer
            // restarts the timer.
            timeSeconds = MAX_MILLIS_TO_WAIT / 1000;
            isSendingSMS = false;
            GlobalUtil.shortToast("登录失败，请使用其他登录方式登录~");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            if (timeSeconds > 0) {
                // Prints, then decrements: with timeSeconds at 6 the title reads "账号生成中... 6s" and
                // the value becomes 5; at 3 and below the text switches to "登录中...".
                loadingTitle.setText((timeSeconds > 3 ? "账号生成中... " : "登录中...") + (timeSeconds--) + "s");
                // Touch-outside cancel turns on once the remaining count is 3 or less, that is,
                // right after the tick that shows 4s.
                loadingDialog.setCanceledOnTouchOutside(timeSeconds <= 3);
            } else {
                // If the count runs out before the timer ends, the finish path is taken from here.
                onFinish();
            }
        }
    }

    @Override
    public void dismissLoading() {
        // Cancelling here means every dismiss also stops the countdown, including dismisses caused
        // by send results.
        if (timeCount != null)
            timeCount.cancel();

        if (loadingDialog != null) {
            // Clears the animation and dismisses only when the dialog is actually showing.
            if (loadingDialog.isShowing()) {
                loadingImage.clearAnimation();
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG,"进入:[OTHER_WAYS_LOGIN_VIEW] ...");

        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number",0)>0?View.VISIBLE:View.INVISIBLE);

        logMyPageName("other_ways_login_view","0");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG,"离开:[OTHER_WAYS_LOGIN_VIEW] ...");
        logMyPageName("other_ways_login_view","1");

        // If an SMS is still pending, leaving the page restarts the countdown from 6 s; otherwise
        // any running countdown is cancelled.
        if(isSendingSMS && timeCount != null){
            timeSeconds = MAX_MILLIS_TO_WAIT / 1000;
            timeCount.start();
        } else if(timeCount != null)
            timeCount.cancel();
    }

    private void qqLogin() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity,ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        // QQ web login passes type 1; weiboLogin passes 2 with the same action value.
        bundle.putInt("type",1);
        bundle.putInt("action",3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    private void qqLoginByApp() {
        //先判断QQ登录插件是否安装
        if(AppInfoUtils.isAppInstalled(Platform.getInstance().getContext(),"com.thirdlogin.qqlogin.gm")) {
            if (!isQQClientAvailable(Platform.getInstance().getContext())) {
                GlobalUtil.shortToast("请安装QQ客户端后再尝试~");
            }
            baseActivity.showLoading("启动QQ登录~");
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.thirdlogin.qqlogin.gm", "com.thirdlogin.qqlogin.gm.MainActivity");
            intent.setComponent(cn);
            Uri uri= Uri.parse("com.thirdlogin.qqlogin.gm.MainActivity");
            intent.setData(uri);
            // Request code 10086 is matched in onActivityResult to read the returned token.
            startActivityForResult(intent, 10086);

            // 200 ms after the launch, this fragment's dismissLoading runs on the main looper,
            // which also cancels timeCount.
            new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            },200);
        }else {
            // Without the plugin, a dialog offers to install it. The "安装" button, set as the
            // negative button, passes gmloginserver and the files/guaimao target to
            // AppInfoUtils.copy, then installs the apk at that path; "不安装" only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示").setMessage("是否选择安装QQ登录插件，若拒绝则无法使用QQ登录功能").setCancelable(false)
                    .setPositiveButton("不安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppInfoUtils.copy(Platform.getInstance().getContext(),"gmloginserver", Platform.getInstance().getContext().getFilesDir()+"/guaimao","gmloginserver.apk");
                    AppInfoUtils.installApp(Platform.getInstance().getContext().getFilesDir()+"/guaimao/gmloginserver.apk",Platform.getInstance().getContext());
                }
            }).create().show();

        }
    }


    /**
     * Scans every installed package for the QQ client's package name; a null list counts as not
     * installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void weiboLogin() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity,ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        bundle.putInt("action",3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    //QQ登录
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ULogUtil.d(TAG,"收到...onActivityResult.... data: "+data);
        // Only an OK result for request 10086 is used, and its "token" extra goes to loginByQQ.
        if(requestCode==10086&&resultCode==Activity.RESULT_OK){
            String token=data.getStringExtra("token");
            ULogUtil.d(TAG,"收到...onActivityResult.... token: "+token);
            loginPresenter.loginByQQ(token);
        }
    }
}
