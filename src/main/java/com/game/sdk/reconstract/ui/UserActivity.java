/*
 * Hosts the SDK's account screens in one full-screen activity, attaching fragments through the
 * base class's initFragment. An intent extra picks either the login flow or the user center. The
 * login branch chooses between the account picker, a register form and the normal login fragment,
 * based on a stored preference and the saved user list. A chain of asynchronous server checks (old
 * guid, guid, device IMEI, then phone number) narrows a first-time user down to the one-key
 * registration fragment or the normal login fragment, and most failures fall back to normal login.
 * The user-center branch picks a landscape or portrait fragment and passes it the message-list
 * flag.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.model.CheckResultEntity;
import com.game.sdk.reconstract.model.LastFastLogin;
import com.game.sdk.reconstract.model.LoginTypeEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 账号管理主界面：出现登录界面、个人中心界面
 */
public class UserActivity extends BaseActivity {
    private final static String TAG = UserActivity.class.getName();
    //当个activity两种视图模式：登录、个人中心
    public final static int LOGIN = 1;
    public final static int USER_CENTER = 2;
    /**
     * onCreate only compares the view type against LOGIN, so this value, like USER_CENTER, takes
     * the user-center branch.
     */
    public final static int USER_CENTER_MESSAGE_LIST = 3;

    /**
     * Holds -1 only until onCreate reads the intent extra; that extra defaults to LOGIN when
     * absent.
     */
    private int cur_type = -1;// 登录界面

    /**
     * Read from the intent only on the user-center path, then forwarded to the chosen fragment
     * under the same extra key.
     */
    private boolean isShowMsgList = false;
    private LastFastLogin lastFastLogin;

    //用来监听是否获取了token
    private boolean hasReceiveToken = false;


    /**
     * Built once in initCallbacks; showFirstLoginView passes it to checkRegisterByGuid when the
     * old-guid check reports no registration.
     */
    private HttpRequestCallback checkGuidCallback;//查看guid是否注册过的回调




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before the view is chosen so that checkGuidCallback exists before any login path
        // can hand it to a request.
        initCallbacks();


        // 切换视图的判定条件是从Intent中获取视图的模式
        Intent intent = getIntent();
        // A launch without this extra shows the login flow.
        cur_type = intent.getIntExtra("data_for_user_activity_view_type", LOGIN);


        if (cur_type == LOGIN) {
            showLoginView();
        } else {
            // When no user is logged in, this method attaches no fragment.
            if (UserModel.getInstance().isLogin()) {
                isShowMsgList = getIntent().getBooleanExtra("data_for_user_activity_view_type_user_center_is_msg_list", false);
                showUserCenterView();
            }
        }
    }

    /**
     * If the guid is unregistered, the device IMEI is checked next: a registered device goes to
     * deviceRegistered, an unregistered one to deviceNotRegistered, and a failed check to normal
     * login. A registered guid goes to guidHasRegistered. A failed guid check only calls super, so
     * no view is chosen.
     */
    private void initCallbacks(){
        checkGuidCallback = new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                final CheckResultEntity entity = (CheckResultEntity) data;
                if (!entity.hasRegistered) {//没有注册过
                    //查询deviceID是否注册过
                    LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(UserActivity.this), new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            CheckResultEntity deviceCheckResult = (CheckResultEntity) data;
                            if (deviceCheckResult.hasRegistered) {//设备注册过
                                deviceRegistered(deviceCheckResult);
                            } else {//设备没有注册过
                                deviceNotRegistered();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            goToNormalLoginView();
                        }
                    });
                } else {//guid注册过
                    guidHasRegistered();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        };
    }

    /**
     * An empty phone number, a registered phone or a failed check each lead to normal login.
     * One-key registration is shown only when the server knows neither the device nor the phone
     * number.
     */
    private void deviceNotRegistered() {
        if (TextUtils.isEmpty(DeviceUtil.getPhoneNumber())) {
            goToNormalLoginView();
        } else {
            LoginManager.checkPhoneHasRegister(DeviceUtil.getPhoneNumber(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    CheckResultEntity entity = (CheckResultEntity) data;
                    if (entity.hasRegistered) {//设备没有注册，手机号注册过的情况
                        goToNormalLoginView();
                    } else {//设备没有注册过，手机号也没有注册过的情况
                        goToOneKeyLoginView();
                    }
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    goToNormalLoginView();
                }
            });
        }
    }

    private void deviceRegistered(CheckResultEntity entity) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is paired with onPause forwarding to the same PluginDataUtils instance.
        PluginDataUtils.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginDataUtils.getInstance().onPause(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 显示选择账号界面 ： 登录界面 -- 1、没有账号的情况  --- 2、 有账号的情况
     */
    private void showLoginView() {
        // The auto-login preference defaults to true when it was never saved, so a fresh install
        // takes the first branch, and the view then depends only on the saved user list.
        ULogUtil.d(TAG, "[showLoginView]");
        // 显示登录界面 -- 1、没有账号的情况  --- 2、 有账号的情况
        if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) {
            // A null or empty saved user list counts as having no account, which leads to the
            // register form.
            if (FileUserInfoManager.getInstance().getUserList() != null && FileUserInfoManager.getInstance().getUserList().size() > 0) {
                ULogUtil.d(TAG, "[showLoginView] has account file ....");
                showSelectAccountView();
            } else {
                ULogUtil.d(TAG, "[showLoginView] has no account file ....");
                RegisterOrBindFragment newRegisterFragment = RegisterOrBindFragment
                        .getFragmentByName(this, RegisterOrBindFragment.class);
                Bundle bundle = new Bundle();
                // The register view type goes into the arguments before initFragment so the
                // fragment can read it once attached.
                bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_REGISTER);
                newRegisterFragment.setArguments(bundle);
                initFragment(newRegisterFragment);
            }
        } else if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) {
            showLoginEntranceView();
        } else {
            // Reached when the auto-login preference is false: shows normal login and records the
            // go-to-normal-login preference as true.
            NewLoginHasAccount loginHasAccount = NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
            initFragment(loginHasAccount);
            SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", true);
        }
    }

    /**
     * 显示 SpecialLoginFragment
     */
    private void showSelectAccountView() {
        SpecialLoginFragment specialLoginFragment = SpecialLoginFragment.getFragmentByName(
                this, SpecialLoginFragment.class);
        initFragment(specialLoginFragment);
    }


    /**
     * 显示切换用户登录 ： 登录界面
     */
    private void showChangeUserLoginFragment() {
        ChangeUserLoginFragment changeUserLoginFragment = ChangeUserLoginFragment.getFragmentByName(
                this, ChangeUserLoginFragment.class);
        initFragment(changeUserLoginFragment);
    }


    private void showLoginEntranceView() {
        // Stores a marker string before showing the normal login fragment.
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");
        NewLoginHasAccount loginHasAccount = NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
        initFragment(loginHasAccount);
    }


    /**
     * 首次登录界面：按服务端返回的登录方式显示
     */
    private void showCertainFirstLoginView() {
        // Saves the server's login type and last mobile before picking the view. A null entity or
        // a failed request shows nothing.
        LoginManager.getLoginType(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                LoginTypeEntity entity = (LoginTypeEntity) data;
                if (entity != null) {
                    SharedPreferencesUtil.saveString("gm_user_register_type", entity.login_type);
                    SharedPreferencesUtil.saveString("gm_user_last_login_mobile", entity.mobile);

                    showCertainView(entity);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }


    private void showCertainView(LoginTypeEntity entity) {
        String loginType = entity.login_type;
        // Stores the type again under the last-login key. Only "onekey" and "onekey_new" open
        // one-key registration; qq, weibo, fastlogin, login and captcha all open normal login. Any
        // other value, including null, attaches nothing, because every comparison calls equals on
        // the literal.
        SharedPreferencesUtil.saveString("gm_user_last_login_type", entity.login_type);
        if ("third_party_qq".equals(loginType)) {
            goToNormalLoginView();
        } else if ("third_party_weibo".equals(loginType)) {
            goToNormalLoginView();
        } else if ("fastlogin".equals(loginType)) {
            goToNormalLoginView();
        } else if ("onekey".equals(loginType) || "onekey_new".equals(loginType)) {
            goToOneKeyLoginView();
        } else if ("login".equals(loginType)) {
            goToNormalLoginView();
        } else if ("captcha".equals(loginType)) {
            goToNormalLoginView();
        }
    }


    // 是否是首次登录
    private void showFirstLoginView() {

        Log.e("GMSDK", "开始请求服务器端请求是guid是否已注册过");
        // Two requests are sent together. This old-guid check either continues with
        // checkGuidCallback when the guid is unregistered or goes to goToCertainView when it is
        // registered. The second guid check below ignores success and, on failure, opens
        // LoginEntranceFragment.
        LoginManager.checkRegisterByOldGuid(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                CheckResultEntity entity = (CheckResultEntity) data;

                if (!entity.hasRegistered) { // 没有注册过
                    LoginManager.checkRegisterByGuid(checkGuidCallback);
                } else {
                    // 说明注册过
                    goToCertainView(entity);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });

        LoginManager.checkRegisterByGuid(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                Log.e("GMSDK", "查询服务端失败，跳转到已有账号登录");
                // 查询服务端失败，跳转到已有账号登录
                goToNoOneKeyView();
            }
        });
    }

    /**
     * Every outcome ends on NewLoginHasAccount. An unregistered phone passes 1 to the
     * last-login-type variant; an empty phone, a registered phone or a failed check use the plain
     * variant.
     */
    private void guidHasRegistered() {
        if (TextUtils.isEmpty(DeviceUtil.getPhoneNumber())) {
            goToNormalLoginView();
        } else {
            LoginManager.checkPhoneHasRegister(DeviceUtil.getPhoneNumber(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    CheckResultEntity entity = (CheckResultEntity) data;
                    if (!entity.hasRegistered) {//guid已经注册过，手机号没有注册过
                        goToNormalLoginViewWithLastLoginTyp(1);
                    } else {//guid和手机号都注册过的情况
                        goToNormalLoginView();
                    }
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    goToNormalLoginView();
                }
            });
        }
    }

    private void goToCertainView(CheckResultEntity entity) {

        if (entity != null) {
            // Registration type 4 goes straight to normal login; any other type runs the
            // phone-number check in guidHasRegistered. A null entity attaches nothing.
            if (entity.regType == 4) {
                goToNormalLoginView();
            } else {
                guidHasRegistered();
            }
        }

    }


    // 正常登录
    private void goToNormalLoginView() {
        // getFragmentByName gets the fragment for the class and initFragment attaches it; the two
        // overloads below do the same steps.
        NewLoginHasAccount newLoginHasAccount =
                NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
        initFragment(newLoginHasAccount);
    }

    // 正常登录，登录方式参数未使用
    private void goToNormalLoginView(int lastLoginType) {
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
        initFragment(newLoginHasAccount);
    }

    // 正常登录，登录方式参数未使用
    private void goToNormalLoginViewWithLastLoginTyp(int lastLoginType) {
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
        initFragment(newLoginHasAccount);
    }

    // 无一键登录界面
    private void goToNoOneKeyView() {
        // Shown when the guid check request fails.
        LoginEntranceFragment firstLoginFragment = LoginEntranceFragment.getFragmentByName(this, LoginEntranceFragment.class);
        initFragment(firstLoginFragment);
    }

    // 进入一键登录界面
    private void goToOneKeyLoginView() {
        FirstLoginWithOneKeyRegisterFragment firstLoginWithOneKeyRegisterFragment =
                FirstLoginWithOneKeyRegisterFragment.getFragmentByName(this, FirstLoginWithOneKeyRegisterFragment.class);
        initFragment(firstLoginWithOneKeyRegisterFragment);
    }

    /**
     * 显示个人中心界面
     */
    private void showUserCenterView() {
        // Landscape uses LandUserCenterFragment and portrait uses UserCenterFragment, both
        // receiving the message-list flag. Any other orientation value attaches no fragment.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LandUserCenterFragment landUserCenterFragment = LandUserCenterFragment.getFragmentByName(this, LandUserCenterFragment.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("data_for_user_activity_view_type_user_center_is_msg_list", isShowMsgList);
            landUserCenterFragment.setArguments(bundle);
            initFragment(landUserCenterFragment);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            UserCenterFragment userCenterFragment = UserCenterFragment.getFragmentByName(this, UserCenterFragment.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("data_for_user_activity_view_type_user_center_is_msg_list", isShowMsgList);
            userCenterFragment.setArguments(bundle);
            initFragment(userCenterFragment);
        }
    }


    @Override
    public String[] listReceiveActions() {
        // Subscribes this activity only to the token-expired broadcast handled in
        // onMessageReceive.
        return new String[]{
                "bc_global_user_token_has_expired_guaimao"
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent data) {
        super.onMessageReceive(action, data);
        if ("bc_global_user_token_has_expired_guaimao".equals(action)) {
        }
    }
}
