/*
 * Serves as the game's single entry point into the SDK. The host activity calls initPlatform,
 * which stores the activity and game id and then checks storage and phone-state permissions. Only
 * when those permissions are already held does it go on to set up payment, device activation,
 * plugins, login config, the warning broadcast receiver and the customer-service unread listener,
 * and then report initSuccess. login stores an auto-login flag and fetches version info, and that
 * reply decides between the update screen and the login screen. The current activity lives in the
 * static mContext, refreshed by floatResume and setContext, and most UI calls depend on it. exit
 * undoes the setup and clears the singleton.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.ad.ADMix;
import com.game.sdk.ad.callback.AdCallBack;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.ExitCallback;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.gm88.gmcore.GmStatistics;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmutils.SDKLog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {

    /**
     * Only written by setShouldShowLoginViewAuto and read by isShouldShowLoginView; nothing else
     * in this class acts on it.
     */
    private boolean shouldShowLoginView = false;
    private static final String TAG = Platform.class.getName();

    /**
     * Built lazily by getInstance and reset to null by exit, so the next getInstance after exit
     * yields a fresh object. The static mContext and timeExecutor are not reset.
     */
    private static Platform ourInstance;
    /**
     * Returned by both isHideLogout and shouldHideLogout and set by hideLogoutButton.
     */
    private boolean hideLogout = false;
    private int channel_value = 0;
    private HashMap<String, String> map;

    public boolean isHideLogout() {
        return hideLogout;
    }

    /**
     * Creates the instance on first use and again after exit() has cleared it.
     */
    public static Platform getInstance() {
        if (ourInstance == null) {
            ourInstance = new Platform();
        }
        return ourInstance;
    }


    private Platform() {

    }

    /**
     * Last successful server replies, kept so getVersionEntity and getBannerEntity can hand them
     * out after the request callbacks finish.
     */
    private VersionCheckResultEntity versionCheckResultEntity;
    private BannerResultEntity bannerResultEntity;

    /**
     * Asks for read and write external storage plus phone state under request code ResultCode1;
     * the answer comes back through onRequestPermissionsResult, which checks that same code. Reads
     * mContext, so the activity must be stored first, as initPlatform does.
     */
    public boolean requestPermissions() {
        //需要申请的权限数组
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        //获取请求权限的结果，是否有相应权限
        boolean haspermissionResult = requestPermissions.requestPermissions(mContext, permissions, PermissionUtils.ResultCode1);
        return haspermissionResult;
    }


    public Platform initPlatform(final Activity context, String gameId) {
        ULogUtil.setLogLevel(Log.DEBUG);
        ULogUtil.d(TAG, "[initPlatform].... " + " 初始化");
        // Must be set before requestPermissions below, which passes mContext to the permission
        // helper.
        mContext = context;
        // Stored before the permission check because onRequestPermissionsResult re-runs
        // initPlatform with Config.getGameId() once the user grants access.
        Config.setGameId(gameId);
        // Returns null while permissions are missing; initialisation then resumes from
        // onRequestPermissionsResult instead of continuing here.
        if (!requestPermissions()) {
            return null;
        }
        PurchasePresenter.initNowPay(context);
        // Clears the logged-out-by-user flag at start-up so requestBannerInfo is not blocked by a
        // value left over from an earlier session.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        UserCenterManager.activateGame("device_activated");


        // The key defaults to true when absent, so a first run migrates the older file-based user
        // info; this method never writes the key itself.
        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_initialize", true)) {
            FileUserInfoManagerOld.CheckAndTranslationUserInfo();
        }

        PluginDataUtils.getInstance().initInMainActivity(context);
        ConfigManager.requestLoginTypeByGMConfig(mContext);
        registeBroadcst();
        addUnreadCountChangeListener(true);
        // Fires before the asynchronous ad-settings and local-config requests below have answered,
        // so the game sees success without waiting for them.
        CallbackManager.getInitCallback().initSuccess();

        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        ULogUtil.e(TAG, sdf.format(new Date()));

        // Ad mixing is set up only after ad settings arrive, using whichever activity is current
        // when the reply lands rather than the one passed in.
        UserCenterManager.getAdSettingInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                ADMix.initMainActivity(Platform.this.getContext());
            }
        });
        UserCenterManager.getLocalConfig();

        return this;
    }

    /**
     * Every outcome ends on a screen: the update view when hasNewVersion is true, otherwise the
     * login activity, which is also shown for a null entity, onFail and onError.
     */
    private void requestCheckVersion() {
        ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");
        SystemManager.getCheckVersion(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                VersionCheckResultEntity resultEntity = (VersionCheckResultEntity) entity;
                if (resultEntity != null) {
                    versionCheckResultEntity = resultEntity;
                    // Both the QQ-login mode and the pay mode are copied only when qq_login_type
                    // is non-empty; pay_type alone is ignored.
                    if (!TextUtils.isEmpty(resultEntity.qq_login_type)) {
                        ConfigManager.getInstance().setQQLOGIN_WEB_OR_APP(resultEntity.qq_login_type);
                        ConfigManager.getInstance().setPAY_WEB_OR_APP(resultEntity.pay_type);
                    }

                    if (resultEntity.hasNewVersion) {
                        // 1: update view
                        showSDKInitActivity(1);
                    } else {
                        UserPresenter.showLoginActivity(mContext);
                    }
                } else {
                    UserPresenter.showLoginActivity(mContext);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestCheckVersion] failed... ");
                UserPresenter.showLoginActivity(mContext);
            }

            @Override
            public void onError(String exception) {
                super.onError(exception);
                ULogUtil.d(TAG, "[requestCheckVersion] onError... ");
                UserPresenter.showLoginActivity(mContext);
            }

        });
    }

    /**
     * Unlike the version check, failures here only log, so no screen opens. A banner opens only
     * when the reply has hasBanner set and the user has not logged out by choice.
     */
    public void requestBannerInfo() {
        ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                // This local variable shadows the field of the same name, which is why the
                // assignment below goes through Platform.this.
                BannerResultEntity bannerResultEntity = (BannerResultEntity) entity;
                if (bannerResultEntity != null && bannerResultEntity.hasBanner) {
                    if (!SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false)) {
                        Platform.this.bannerResultEntity = bannerResultEntity;
                        // 2: banner view
                        showSDKInitActivity(2);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestBannerInfo] onFail... ");
            }

            @Override
            public void onError(String exception) {
                super.onError(exception);
                ULogUtil.d(TAG, "[requestBannerInfo] onError... ");
            }

        });
    }

    /**
     * Static single-thread scheduler for the heartbeat; intervalTime is both the period in seconds
     * and the interval reported with each beat.
     */
    private static ScheduledExecutorService timeExecutor;
    private static int intervalTime = 60;

    /**
     * Shuts down any earlier scheduler first, so calling this again replaces the timer instead of
     * adding a second one. The task then runs at once (delay 0) and every 60 seconds after that.
     */
    public static void doSomething() {

        endExecutorScan(timeExecutor);

        timeExecutor = Executors.newScheduledThreadPool(1);

        heartLink();

        timeExecutor.scheduleAtFixedRate(heartLink(), 0, intervalTime, TimeUnit.SECONDS);//begi_time=0，每60秒执行一次
    }

    /**
     * Each run reports the foreground/background state to GameInfoManager and does nothing while
     * no activity is stored, for example before initPlatform.
     */
    private static Runnable heartLink() {
        Runnable heart = new Runnable() {
            @Override
            public void run() {
                if (Platform.getInstance().getContext() != null) {
                    GameInfoManager.heartLink(isBackground(Platform.getInstance().getContext().getApplicationContext()), intervalTime);
                }
            }
        };

        return heart;
    }

    /**
     * Returns the strings "1" for foreground and "0" for background by finding this app's process
     * by package name. Any importance other than IMPORTANCE_FOREGROUND, such as
     * IMPORTANCE_VISIBLE, counts as background. If the process is not listed, or the lookup throws
     * (for instance on a null process list), the answer is "1".
     */
    public static String isBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    ULogUtil.d(TAG, context.getPackageName() + "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());

                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ULogUtil.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
                        return "0";
                    } else {
                        ULogUtil.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);
                        return "1";
                    }
                }
            }
        } catch (Exception exception) {
            return "1";
        }

        return "1";
    }

    /**
     * shutdownNow also interrupts a beat that is running; a null executor is skipped.
     */
    private static void endExecutorScan(ScheduledExecutorService scheduledExecutorService) {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     * Launches from the stored activity with the view type as an extra: 1 for the update screen
     * and 2 for the banner, as the callers' comments say.
     */
    private void showSDKInitActivity(int viewType) {
        Intent intent = new Intent();
        intent.putExtra("data_for_init_view_type", viewType);
        intent.setClass(mContext, SDKInitActivity.class);
        mContext.startActivity(intent);
    }


    public void hideLogoutButton(boolean hide) {
        this.hideLogout = hide;
    }

    public boolean shouldHideLogout() {
        return this.hideLogout;
    }

    public boolean isLogin() {
        return UserPresenter.isLogin();
    }

    /**
     * Replaces the logout callback before logging out, so the new one receives the result. The
     * float window is looked up through mContext, not the activity passed in.
     */
    public void logout(Activity context, LogoutCallback callback) {
        CallbackManager.setLogoutCallback(callback);
        UserPresenter.logoutAccount(context);
        FloatWindow.getInstance(mContext).hide();
    }

    /**
     * The float window's red dot is set on every call, but logout and hiding happen only while a
     * user is logged in.
     */
    public void logout() {
        ULogUtil.d(TAG, "[logout...start]");
        FloatWindow.getInstance(mContext).setRedDot();
        if (UserModel.getInstance().isLogin()) {
            UserPresenter.logoutAccount();
            FloatWindow.getInstance(mContext).hide();
        }
    }

    /**
     * Returns only the uid of the current user, not a full profile.
     */
    public String getUserInfo() {
        return UserModel.getInstance().getUser().getUid();
    }

    /**
     * Builds a JSON object with the keys phone_model, phone_brand and phone_version taken from
     * android.os.Build.
     */
    public String getPhoneInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_model", android.os.Build.MODEL);
            jsonObject.put("phone_brand", android.os.Build.BRAND);
            jsonObject.put("phone_version", android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Normal entry: allows auto-login with a saved account.
     */
    public void login() {
        login(true);
    }

    /**
     * Logs out first, then opens login with auto-login off so the user can pick another account.
     */
    public void loginSwitch() {
        logout();
        login(false);
    }


    /**
     * Same as loginSwitch but without logging out first.
     */
    public void switchCount() {
        login(false);
    }

    /**
     * Refuses with a toast until a login callback is registered. The flag is saved to
     * SharedPreferences before the version request, so the login screen opened from
     * requestCheckVersion can read it.
     */
    private void login(boolean isNeedAutoLogin) {
        if (CallbackManager.getLoginCallback() == null) {
            GlobalUtil.shortToast("请先设置登录回调");
            return;
        }
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", isNeedAutoLogin);
        requestCheckVersion();
    }

    /**
     * Used after a ban notice: forces a fresh manual login and clears the flag that would route to
     * the normal login view.
     */
    public void selNumGoNormolLoginView() {
        logout();
        login(false);
        SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", false);
    }


    /**
     * Code "1" marks role creation; overBeginnerGuide sends "2" through the same call.
     */
    public void creatRole() {
        GameInfoManager.creatRoleOrbeginnerGuide("1");
    }

    public void overBeginnerGuide() {
        GameInfoManager.creatRoleOrbeginnerGuide("2");
    }

    public void updateRole(String game_level, String role_name, String server_id) {
        GameInfoManager.doUpdateRole(game_level, role_name, server_id);
    }

    public void showAd(int adType, String extraInfo) {
        ADMix.showVideoAD(adType, extraInfo);
    }

    public void realNameCheck() {
        UserCenterManager.getUserRealNameInfo(null);
    }

    public void showLoginView(Activity context) {
        UserPresenter.showLoginActivity(context);
    }

    /**
     * Sets the purchase callback and pays at once; unlike purchase(Purchase) it does not check the
     * product name.
     */
    public void purchase(Activity context, Purchase purchase, PurchaseCallback callback) {
        CallbackManager.setPurchaseCallback(callback);
        PurchasePresenter.doPay(context, purchase);
    }

    /**
     * Opens the customer-service screen only when Unicorn reports the service available; otherwise
     * the call does nothing.
     */
    public void doCustomService(String id, String name, String params) {
        String section = "星河客服";
        ConsultSource consultSource = new ConsultSource(id, name, params);
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(getContext(), section, consultSource);
        }
    }

    /**
     * Needs a registered purchase callback and a non-empty product name, showing a toast and
     * returning for each that is missing; payment then runs on the stored activity.
     */
    public void purchase(Purchase purchase) {
        if (CallbackManager.getPurchaseCallback() == null) {
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }
        PurchasePresenter.doPay(mContext, purchase);
    }

    /**
     * Registers five callbacks in CallbackManager plus the ad callback in ADMix in one call. The
     * exit callback needed by showQuitDialog is not among them and must be set with
     * setExitCallback.
     */
    public void setCallbacks(LoginCallback loginCallback,
                             LogoutCallback logoutCallback,
                             PurchaseCallback purchaseCallback,
                             InitCallback initCallback,
                             RegistRealNameCallback registRealNameCallback, AdCallBack adCallBack) {

        CallbackManager.setLoginCallback(loginCallback);
        CallbackManager.setLogoutCallback(logoutCallback);
        CallbackManager.setPurchaseCallback(purchaseCallback);
        CallbackManager.setInitCallback(initCallback);
        CallbackManager.setRegistRealNameCallback(registRealNameCallback);
        ADMix.setAdCallBack(adCallBack);
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        CallbackManager.setLogoutCallback(logoutCallback);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        CallbackManager.setLoginCallback(loginCallback);
    }

    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        CallbackManager.setPurchaseCallback(purchaseCallback);
    }

    public void setExitCallback(ExitCallback exitCallback) {
        CallbackManager.setExitCallback(exitCallback);
    }

    public void setShouldShowLoginViewAuto(boolean should) {
        this.shouldShowLoginView = should;
    }

    /**
     * Does nothing if the window is already showing; otherwise shows it only for an Activity
     * context with a logged-in user. The window instance is always fetched through mContext.
     */
    public void startFloatView(Context context) {
        if (FloatWindow.getInstance(mContext).isShowing()) {
            return;
        }
        if (context instanceof Activity) {
            if (UserPresenter.isLogin()) {
                FloatWindow.getInstance(mContext).show();
            }
        }
    }

    /**
     * Meant for the host's onResume. It updates mContext so later dialogs and windows attach to
     * the visible activity, then restores the float window for a logged-in user.
     */
    public void floatResume(Activity context) {
        ULogUtil.d(TAG, "floatResume");
        mContext = context;
        PluginDataUtils.getInstance().onResume(context);

        if (UserModel.getInstance().isLogin()) {
            startFloatView(context);
        }
    }

    /**
     * Unregisters from the application context because registeBroadcst registered there. Clearing
     * dynamicReceiver lets a later initPlatform register again.
     */
    public void exit() {
        if (dynamicReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
        if (timeExecutor != null) {
            timeExecutor.shutdownNow();
        }

        PluginDataUtils.getInstance().exitApp();
        // false here pairs with the true passed in initPlatform, ending unread-count updates.
        addUnreadCountChangeListener(false);
        FloatWindow.destroy();
        UserModel.getInstance().logout();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // Drops the singleton; the static mContext remains, which exitApp depends on right after
        // this call.
        ourInstance = null;
    }

    /**
     * Static, so it is shared by every instance and survives exit; setContext writes it even
     * though it goes through this.
     */
    private static Activity mContext;

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        this.mContext = context;
    }

    /**
     * Never returns null: an empty entity stands in until requestCheckVersion has stored a reply.
     */
    public VersionCheckResultEntity getVersionEntity() {
        if (versionCheckResultEntity != null) {
            return versionCheckResultEntity;
        } else {
            return new VersionCheckResultEntity();
        }
    }

    /**
     * Never returns null: an empty entity stands in until requestBannerInfo has stored a reply.
     */
    public BannerResultEntity getBannerEntity() {
        if (bannerResultEntity != null) {
            return bannerResultEntity;
        } else {
            return new BannerResultEntity();
        }
    }

    /**
     * Substrings matched against a broadcast's title to choose between a warning and a ban.
     */
    private static final String mCaveat = "警告";
    private static final String mSelNum = "封号";
    private DynamicReceiver dynamicReceiver;

    /**
     * Listens for the action "caveat" and registers at most once per instance. On Android 13
     * (TIRAMISU) and later it passes RECEIVER_NOT_EXPORTED, so other apps cannot deliver this
     * broadcast.
     */
    private void registeBroadcst() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("caveat");
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.getApplicationContext().registerReceiver(dynamicReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.getApplicationContext().registerReceiver(dynamicReceiver, intentFilter);
            }
        }
    }

    /**
     * Turns each "caveat" broadcast into a dialog built from its title and message extras. On
     * click, a title containing the warning text only closes the dialog, and one containing the
     * ban text also forces re-login. A title matching both is treated as a warning because it is
     * checked first, and one matching neither keeps the dialog open.
     */
    class DynamicReceiver extends BroadcastReceiver {
        public void onReceive(final Context context, final Intent intent) {
            showDialogCaveatOrSelNum(mContext, intent.getStringExtra("title"), intent.getStringExtra("message"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intent.getStringExtra("title").contains(mCaveat)) {
                        ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss().....警告");
                        dialogCaveatOrSelNum.dismiss();
                    } else if (intent.getStringExtra("title").contains(mSelNum)) {
                        ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss().....封号");
                        dialogCaveatOrSelNum.dismiss();
                        selNumGoNormolLoginView();
                    }
                }
            });
        }
    }


    /**
     * Holds the dialog currently shown, so a new broadcast can close it before opening the next.
     */
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;

    /**
     * Drops the message unless the given activity is the top activity reported by AppInfoUtils,
     * and dismisses any earlier dialog so at most one is visible.
     */
    private void showDialogCaveatOrSelNum(Context context, String title, String message, View.OnClickListener topOnclickListener) {
        String contextName = context.getClass().getName();
        String topActKey = AppInfoUtils.getTopActivity(context);
        if (!contextName.equals(topActKey)) {
            return;
        }
        if (dialogCaveatOrSelNum != null) {
            dialogCaveatOrSelNum.dismiss();
        }
        dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelButton(topOnclickListener)
                .create();
        dialogCaveatOrSelNum.show();
    }

    private IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * The host activity must forward its permission result here. Granting all permissions restarts
     * initPlatform with the stored game id; a refusal reports initFail and shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtils.ResultCode1) {
            boolean hasRequestedPermission = requestPermissionsResult.doRequestPermissionsResult(mContext, permissions, grantResults);
            if (hasRequestedPermission) {
                initPlatform(mContext, Config.getGameId());
            } else {
                CallbackManager.getInitCallback().initFail();
                Toast.makeText(mContext, "请给APP授权，否则功能无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isShouldShowLoginView() {
        return shouldShowLoginView;
    }

    /**
     * Runs the full teardown, finishes the stored activity and ends the process with status 0.
     */
    public void exitApp() {
        exit();
        mContext.finish();
        System.exit(0);
    }

    /**
     * Saves the unread customer-service count every time. A count of 1 or more sets both update
     * flags, shows the tip image and toasts the count, so 3 gives "新消息3条". A count of 0 clears
     * both flags.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", count);
            if (count >= 1) {
                SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", true);
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", true);
                FloatWindow.getInstance(getContext()).showCertainTipsImage();
                Toast.makeText(getContext(), "新消息" + count + "条", Toast.LENGTH_SHORT).show();
            } else {
                SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false);
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            }
        }
    };

    private void addUnreadCountChangeListener(boolean flag) {
        Unicorn.addUnreadCountChangeListener(listener, flag);
    }

    public void isDebug(boolean isDebug) {
        Config.setIsDebug(isDebug);
    }

    /**
     * The empty callback means the server's answer is ignored.
     */
    public void updateRoleLevel(int level) {
        UserCenterManager.requestUpdateUserLevelInfo(level, new HttpRequestCallback() {
        });

    }

    public void onPause(Context context) {
        PluginDataUtils.getInstance().onPause(context);
    }

    public static String getUserId() {
        return SDKUtil.getSDKCentral().getUserId();
    }

    /**
     * Returns an empty string when no user info is available rather than null.
     */
    public static String getSesssionId() {
        SDKUserInfo userInfo = SDKUtil.getSDKUser(). getUserInfo();
        if (userInfo != null) {
            return userInfo.getSeesionId();
        } else {
            return "";
        }
    }

    /**
     * Expects the keys dataType, roleLevel, roleName, roleId, zoneId and zoneName. dataType "2"
     * records role creation, and "3" parses roleLevel and passes it to the plugins, so
     * {"dataType":"3","roleLevel":"12"} calls roleLevelUp(12). A non-numeric level skips only that
     * step, and updateRole runs for every dataType, sending zoneName as the server id.
     */
    public static void submitRoleInfo(Map<String, String> map) {
        // The start-game event is logged on every call, whatever the dataType.
        GmStatistics.onEvent(mContext, "SDK_START_GAME");
        CrashHandler.getInstance().set(null, getUserId(), getSesssionId(), map.get("roleId"), map.get("zoneId"));
        //2-创建角色 3-角色升级
        String dataType = map.get("dataType");
        String game_level = map.get("roleLevel");
        String role_name = map.get("roleName");

        ULogUtil.d(TAG, "dataType -->" + dataType +
                "/t  game_level-->" + game_level +
                "/t role_name-->" + role_name);

        String server_id = map.get("zoneName");
        if (dataType.equals("2")) {
            getInstance().creatRole();
            PluginDataUtils.getInstance().createRole();
        }
        if (dataType.equals("3")) {
            try {
                int level = Integer.parseInt(game_level);
                PluginDataUtils.getInstance().roleLevelUp(level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        getInstance().updateRole(game_level, role_name, server_id);

    }


    /**
     * These static methods pass the host activity's lifecycle and result events to the SDK central
     * object unchanged.
     */
    public static void onStart() {
        SDKUtil.getSDKCentral().onStart();
    }

    public static void onRestart() {
        SDKUtil.getSDKCentral().onRestart();
    }

    public static void onAttachedToWindow() {
        SDKUtil.getSDKCentral().onAttachedToWindow();
    }

    public static void onStop() {
        SDKUtil.getSDKCentral().onStop();
    }

    public static void onDestroy() {
        SDKUtil.getSDKCentral().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        SDKUtil.getSDKCentral().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKUtil.getSDKCentral().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only shows the confirmation dialog; the process is not ended here.
     */
    public void quit() {
        showQuitDialog();
    }

    /**
     * Needs a stored activity and a registered exit callback. Confirm calls onSuccess and cancel
     * calls onCancel, and either one dismisses the dialog, leaving the actual quit to the game.
     */
    public void showQuitDialog() {
        if (mContext == null) {
            SDKLog.e(TAG, "showQuitDialog context is null...");
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("是否确认退出游戏？")
                .setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallbackManager.getExitCallback().onSuccess();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallbackManager.getExitCallback().onCancel();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
