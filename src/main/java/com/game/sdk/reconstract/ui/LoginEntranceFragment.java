/*
 * Runs the account login screen. It switches between SMS-code and password login, shows a
 * drop-down of locally saved accounts, and routes taps to login, registration, password recovery,
 * quick login, other login ways, the protocol page and customer service. The current mode lives
 * only in the text of login_by_pwd_code, which always names the other mode. A password field
 * holding "********" marks a saved account picked from the list, whose stored token is sent
 * instead of a password. onViewCreated picks the starting mode from a saved switch-type
 * preference, and login taps first pass a storage and phone-state permission request before
 * reaching the LoginPresenter.
 */
package com.game.sdk.reconstract.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.List;

/**
 * 新登录页面
 */

public class LoginEntranceFragment extends UserBaseFragment implements View.OnClickListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {

    private static final String TAG = LoginEntranceFragment.class.getName();
    private ImageView login_code_or_pwd, pull_up_or_down;
    private EditText userName_ET, password_ET, ecode_ET;
    /**
     * login_by_pwd_code doubles as the mode flag. "密码登录" means the screen is in code mode, and
     * "验证码登录" means it is in password mode. Every text comparison against these two strings must
     * change together.
     */
    private TextView login_TV, forgetPassword_TV, quickLogin_TV, login_by_pwd_code;
    private LinearLayout register_LL, login_by_pdw_LL, login_by_code_LL, login_by_otherways, read_protocol;
    private RelativeLayout back_RL, clearUsername_RL, pullUsername_RL, clearPassWord_RL ,callKF_RL;
    private ImageView mIvLogo;
    private LoginPresenter loginPresenter;
    private SelectListAdapter selectListAdapter;
    private LayoutInflater mInflater;
    private PopupWindow mSelectWindow;
    private CountDownButton code_cdb;
    /**
     * Starts as an empty list so size checks before onViewCreated are safe. It is replaced by the
     * manager's list in onViewCreated.
     */
    private List<User> mUserInfoList = new ArrayList<>();
    /**
     * Empty until an entry is picked in onItemClicked. It is only sent while the password field
     * still shows the "********" placeholder set in that same method.
     */
    private String selectToken = "";
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    /**
     * Built in initView, so showDialogCaveatOrSelNum can only run after onCreateView.
     */
    private DialogCaveatOrSelNum.Builder builder;
    private final static String SELNUMBER = "由于您的账号多次违反了《怪猫游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：123456789，或者联系客服热线：400-000-0000";
    private final static String CAVEAT = "由于您的账号在《极品芝麻官》中的xxxx行为，违反了《怪猫游戏服务使用协议》第x条，现给予警告：若继续违反xxxx，将对该账号进行封号处理，若有疑问请联系怪猫客服。";

    /**
     * This field has the same name as the private requestPermissions() method. The method calls
     * through this field.
     */
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so every click handler can assume it is
        // non-null.
        loginPresenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_login_entrance_gm"), null, false);
        // Used later to inflate the account drop-down, which has no parent container.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));
        login_code_or_pwd = (ImageView) view.findViewById(getIdByName("image_login_by_pwd_or_code_gm"));
        pull_up_or_down = (ImageView) view.findViewById(getIdByName("pull_up_or_down"));
        read_protocol = (LinearLayout) view.findViewById(getIdByName("gm_fragment_login_entrance_read_protocol"));
        // 修改协议标题
        TextView mTitle = (TextView) view.findViewById(getIdByName("title"));
        // When isWsy is true, the protocol title and the logo at 118 drop the branded variant.
        if (PluginDataUtils.getInstance().isWsy()) {
            mTitle.setText("《游戏服务使用协议》");
        }

        userName_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_name_gm"));
        password_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_password_gm"));
        ecode_ET = (EditText) view.findViewById(getIdByName("et_login_by_v_code_code_gm"));
        login_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_login_btn_gm"));
        forgetPassword_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_forget_password_gm"));
        login_by_otherways = (LinearLayout) view.findViewById(getIdByName("tv_login_by_otherways_btn_gm"));
        login_by_pdw_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_by_password_gm"));
        login_by_code_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_by_code_gm"));
        register_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_entrance_register_guaimao"));
        clearUsername_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_username_clear_container"));
        clearPassWord_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_password_clear_container"));
        pullUsername_RL = (RelativeLayout) view.findViewById(getIdByName("gm_rl_login_entrance_username_pull_info"));
        callKF_RL = (RelativeLayout) view.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));

        quickLogin_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_quick_login_btn_gm"));
        code_cdb = (CountDownButton) view.findViewById(getIdByName("cdb_login_by_v_code_send_button"));
        login_by_pwd_code = (TextView) view.findViewById(getIdByName("tv_login_by_pwd_or_code_gm"));
        mIvLogo = (ImageView) view.findViewById(getIdByName("login_entrance_logo"));
        mIvLogo.setVisibility(PluginDataUtils.getInstance().isWsy() ? View.GONE : View.VISIBLE);
        // 不可一键登陆，隐藏一键登陆
        if (!ConfigManager.getInstance().isUseFastLogin()) {
            quickLogin_TV.setVisibility(View.GONE);
        }
        back_RL.setOnClickListener(this);
        login_TV.setOnClickListener(this);
        forgetPassword_TV.setOnClickListener(this);
        register_LL.setOnClickListener(this);
        clearUsername_RL.setOnClickListener(this);
        clearPassWord_RL.setOnClickListener(this);
        quickLogin_TV.setOnClickListener(this);
        pullUsername_RL.setOnClickListener(this);
        code_cdb.setOnClickListener(this);
        login_by_pwd_code.setOnClickListener(this);
        login_by_otherways.setOnClickListener(this);
        callKF_RL.setOnClickListener(this);
        login_code_or_pwd.setOnClickListener(this);
        read_protocol.setOnClickListener(this);
        // Runs after the listeners are attached. Its setText calls therefore already reach the
        // text watchers, and the watchers only touch views found above.
        initView();

        return view;
    }

    /**
     * Resets the form to SMS-code mode with empty fields. The label reads "密码登录" because it names
     * the mode the toggle switches to.
     */
    private void initView() {
        login_by_pwd_code.setText("密码登录");
        ecode_ET.setHint("请输入验证码");
        password_ET.setText("");
        ecode_ET.setText("");
        builder = new DialogCaveatOrSelNum.Builder(getActivity());
        login_by_pdw_LL.setVisibility(View.GONE);
        login_by_code_LL.setVisibility(View.VISIBLE);
        // Starts as GONE, but the watchers and focus listeners below only toggle between VISIBLE
        // and INVISIBLE, so the space stays reserved after the first edit.
        clearUsername_RL.setVisibility(View.GONE);
        clearPassWord_RL.setVisibility(View.GONE);
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String username_et = userName_ET.getText().toString();
                // The clear button shows whenever the name is non-empty, whatever the focus.
                if (!username_et.isEmpty()) {
                    clearUsername_RL.setVisibility(View.VISIBLE);
                } else {
                    clearUsername_RL.setVisibility(View.INVISIBLE);
                }
                // Another name drops the saved account's placeholder, so its token is not used.
                if (password_ET.getText().toString().equals("********")) {
                    password_ET.setText("");
                }
            }
        });
        userName_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the clear button is hidden even if text remains. Typing brings it
                // back through the watcher above.
                if (hasFocus && !userName_ET.getText().toString().isEmpty()) {
                    clearUsername_RL.setVisibility(View.VISIBLE);
                } else {
                    clearUsername_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !password_ET.getText().toString().isEmpty()) {
                    clearPassWord_RL.setVisibility(View.VISIBLE);
                } else {
                    clearPassWord_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the username watcher. Clearing the placeholder at 173 also lands here
                // and hides this button.
                String passwrod_et = password_ET.getText().toString();
                if (!passwrod_et.isEmpty()) {
                    clearPassWord_RL.setVisibility(View.VISIBLE);
                } else {
                    clearPassWord_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:[NORMAL_LOGIN_VIEW] ...");
        logMyPageName("normal_login_view", "0");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads the saved accounts each time the view is created, so the drop-down reflects
        // accounts removed earlier.
        mUserInfoList = FileUserInfoManager.getInstance().getUserList();

        login_by_otherways.setVisibility(View.GONE); //其他登录方式隐藏
        // onViewCreated runs after onCreateView, so this replaces the isUseFastLogin hide made
        // there before showLoginTypes receives both views.
        quickLogin_TV.setVisibility(View.VISIBLE); // 一键登录展示
        AppInfoUtils.showLoginTypes(quickLogin_TV, login_by_otherways);

        // With no saved accounts the drop-down arrow is hidden, so the pull handler's own size
        // check is a second guard.
        if (mUserInfoList.size() < 1) {
            pullUsername_RL.setVisibility(View.GONE);
        } else {
            pullUsername_RL.setVisibility(View.VISIBLE);
        }
        //检查设备是否玩过游戏
        LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(baseActivity), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
        //根据切换方式初始化登录页面
        String login_type = SharedPreferencesUtil.getString("gm_change_user_to_login", "");
        ULogUtil.d(TAG, "login_type:" + login_type);
        // The "other" switch type clears the name and keeps the code mode set by initView.
        // Returning early skips the saved fast-login number below.
        if (login_type.equals("gm_change_user_to_login_other")) {
            userName_ET.setText("");
            return;
        }else if (login_type.equals("gm_change_user_to_login_special")) {
            String  phoneNumber = DeviceUtil.getPhoneNumber();
            ULogUtil.d(TAG, "set phone number to account, phone:" + phoneNumber);
            userName_ET.setText(DeviceUtil.getPhoneNumber());
            changeStateSmsOrPassw(false);
            return;
        }else if (login_type.equals("gm_change_user_to_login_failed")) {
            userName_ET.setText(SharedPreferencesUtil.getString("gm_fast_login_number", ""));
            changeStateSmsOrPassw(true);
            return;
        }

        // With no switch type, a saved fast-login number still pre-fills the name and selects
        // password mode. With neither, the screen stays in initView's code mode.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_fast_login_number", ""))) {
            userName_ET.setText(SharedPreferencesUtil.getString("gm_fast_login_number", ""));
            changeStateSmsOrPassw(true);
        }

    }

    /**
     * Sets the mode directly. Passing true shows the password row and labels the toggle "验证码登录",
     * and false does the reverse. Unlike the toggle tap, it leaves the field contents untouched.
     */
    private void changeStateSmsOrPassw(boolean isPassw) {
        if(isPassw) {
            login_by_pwd_code.setText("验证码登录");
            login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
            login_by_pdw_LL.setVisibility(View.VISIBLE);
            login_by_code_LL.setVisibility(View.GONE);
        }else{
            login_by_pwd_code.setText("密码登录");
            login_by_pdw_LL.setVisibility(View.GONE);
            login_by_code_LL.setVisibility(View.VISIBLE);
            login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_code_gm"));
        }
    }

    /**
     * Builds a new adapter and popup on every open, so list edits made since the last open show
     * up.
     */
    private void showAccountChoiceWindow(List<User> userInfoTableLoginName) {
        View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null);
        RelativeLayout contentview = (RelativeLayout) view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
        ListView userlist = (ListView) view.findViewById(getIdByName("fragment_login_username_select_list"));
        selectListAdapter = new SelectListAdapter(getActivity(), userInfoTableLoginName);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        userlist.setAdapter(selectListAdapter);
        // The width spans the name field plus both icon containers plus 16 px. For example 500 +
        // 40 + 40 + 16 gives 596. Measured widths are only non-zero after layout, which holds here
        // because this only runs from a tap.
        mSelectWindow = new PopupWindow(contentview,
                userName_ET.getMeasuredWidth() + clearUsername_RL.getMeasuredWidth() + pullUsername_RL.getMeasuredWidth() + 16,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(this);
        // Drops down under the name field shifted 2 px right. The arrow icon changes here and is
        // restored in onDismiss.
        mSelectWindow.showAsDropDown(userName_ET, 2, 0);
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
    }

    @Override
    public void onClick(View v) {

        // Each branch compares view ids, so every view wired to this listener needs a distinct id.
        if (v.getId() == back_RL.getId()) {
            onBackPressed();
        } else if (v.getId() == login_TV.getId()) {
            logMyClickEvent("login_button_click");

            // Checks run in order: empty name, then the field of the current mode. Only the first
            // failure is toasted.
            if (userName_ET.getText().toString().length() <= 0) {
                GlobalUtil.shortToast("请输入账号");
                return;
            }
            // In code mode an empty code stops the login. Format checks are left to
            // doLoginByVCode.
            if ("密码登录".equals(login_by_pwd_code.getText().toString()) && ecode_ET.getText().toString().isEmpty()) {
                GlobalUtil.shortToast("请输入验证码");
                return;
            }
            if ("验证码登录".equals(login_by_pwd_code.getText().toString()) && password_ET.getText().toString().isEmpty()) {
                GlobalUtil.shortToast("请输入密码");
                return;
            }

            //进行验证码登录
            if (login_by_pwd_code.getText().equals("密码登录")) {
                doLoginByVCode();
            } else if (login_by_pwd_code.getText().equals("验证码登录")) {
                //进行token登录
                if (password_ET.getText().toString().equals("********")) {
                    // If permissions are not yet granted the tap is dropped, and the user must tap
                    // login again after answering the prompt.
                    if(!requestPermissions()) return;
                    loginByToken(selectToken);
                    //常规登录
                } else if (RegisterPresenter.checkPassport(password_ET.getText().toString())) {
                    if(!requestPermissions()) return;
                    loginGame(userName_ET.getText().toString(), password_ET.getText().toString());
                }
            }

        } else {

            // Recovery needs a name that is not a "yx_" or "GM_" style account and that passes
            // checkPhone. The name is saved under the preference key before the register screen
            // opens in forget mode.
            if (v.getId() == forgetPassword_TV.getId()) {
                logMyClickEvent("forget_password_button_click");
                String username = userName_ET.getText().toString();
                if (username.length() <= 0) {
                    GlobalUtil.shortToast("账号未填写,无法找回密码,请先填写账号");
                } else if (username.contains("yx_") || username.contains("GM_")) {
                    GlobalUtil.shortToast("该账号为非手机账号,无法找回密码,若有问题请联系客服解决");
                } else if (RegisterPresenter.checkPhone(username)) {
                    SharedPreferencesUtil.saveString("gm_user_login_name_to_forget_pwd", userName_ET.getText().toString());
                    goToRegister(RegisterOrBindFragment.VIEW_TYPE_FORGET);
                }
            } else if (v.getId() == register_LL.getId()) {
                logMyClickEvent("register_button_click");
                goToRegister(RegisterOrBindFragment.VIEW_TYPE_REGISTER);
            } else if (v.getId() == clearUsername_RL.getId()) {
                // Clearing the name also clears both secrets, so no code or placeholder stays with
                // an empty account.
                userName_ET.setText("");
                password_ET.setText("");
                ecode_ET.setText("");
            } else if (v.getId() == quickLogin_TV.getId()) {
                // Quick login is gated by the same permission request as password login.
                if(!requestPermissions()) return;
                ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
                logMyClickEvent("fast_login_button_click");
                TestUserInfoTipsFragment testUserInfoTipsFragment = TestUserInfoTipsFragment.getFragmentByName(getActivity(), TestUserInfoTipsFragment.class);
                redirectFragment(testUserInfoTipsFragment);
            } else if (v.getId() == pullUsername_RL.getId()) {
                //下拉本地账号列表
                logMyClickEvent("drop_down_button_click_normal");
                // Guards against opening an empty popup, since showAccountChoiceWindow does not
                // check the list itself.
                if (mUserInfoList.size() != 0) {
                    showAccountChoiceWindow(mUserInfoList);
                }
            } else if (v.getId() == code_cdb.getId()) {
                //获取验证码

                logMyClickEvent("get_code_button_click_normal");
                // A code is only requested for a name that passes checkPhone. The presenter also
                // receives ecode_ET.
                if (RegisterPresenter.checkPhone(userName_ET.getText().toString().trim())) {
                    loginPresenter.getVerifyCodeForLogin(userName_ET.getText().toString().trim(), ecode_ET);
                }
            } else if (v.getId() == login_by_otherways.getId()) {
                //其他方式登录
                ULogUtil.d(TAG, "onclick  gm_new_login by other ways ... ");
                logMyClickEvent("other_ways_login_button_click");
                OtherWaysLoginFragment otherWaysLoginFragment = NewLoginHasAccount.getFragmentByName(getActivity(), OtherWaysLoginFragment.class);
                redirectFragment(otherWaysLoginFragment);
            }else if (v.getId() == callKF_RL.getId()) {
                //联系客服
                logMyClickEvent("kf_button_click_normal");
                // Both flags are written before the service screen opens, so other screens reading
                // them see the state already updated.
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
                SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
                goToQiYu();
            }else if (v.getId() == login_code_or_pwd.getId()) {
                logMyClickEvent("password_code_button_click");
                // The toggle flips the mode and clears both fields. This discards any "********"
                // placeholder, so a token selection does not survive a mode switch.
                if ("密码登录".equals(login_by_pwd_code.getText().toString())) {
                    login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
                    login_by_pwd_code.setText("验证码登录");
                    ecode_ET.setText("");
                    password_ET.setText("");
                    login_by_pdw_LL.setVisibility(View.VISIBLE);
                    login_by_code_LL.setVisibility(View.GONE);
                } else {
                    login_by_pwd_code.setText("密码登录");
                    login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_code_gm"));
                    password_ET.setText("");
                    ecode_ET.setText("");
                    login_by_pdw_LL.setVisibility(View.GONE);
                    login_by_code_LL.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == clearPassWord_RL.getId()) {
                password_ET.setText("");
            } else if (v.getId() == read_protocol.getId()) {
                // The protocol screen is fetched by class through NewLoginHasAccount, like the
                // other-ways screen above.
                ProtocolLoginFragment protocolLoginFragment = NewLoginHasAccount.getFragmentByName(getActivity(), ProtocolLoginFragment.class);
                redirectFragment(protocolLoginFragment);
            }
        }
    }

    private void goToQiYu() {
        // 修改客服标题
        String title = PluginDataUtils.getInstance().isWsy() ? "客服"  : "怪猫客服";
        // Opens the Unicorn customer-service screen with a fixed source tag, so the session is
        // marked as coming from the normal login page.
        ConsultSource source = new ConsultSource("NewLoginHasAccount", "正常登录页进入", "custom information string");
        Unicorn.openServiceActivity(getContext(), title, source);
    }

    /**
     * Reuses the single builder from initView and keeps the shown dialog in a field.
     */
    private void showDialogCaveatOrSelNum(String title, String message) {
        dialogCaveatOrSelNum = builder.setTitle(title).setMessage(message).create();
        dialogCaveatOrSelNum.show();
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
            if (result) {

            // The CountDownButton's own onClick is called directly with a throwaway View only
            // after the send succeeds. The earlier tap on code_cdb went to this fragment and only
            // requested the code.
            code_cdb.onClick(new View(baseActivity));
         }

    }

    private void doLoginByVCode() {
        // Repeats the emptiness check from onClick and adds a checkPhone test on the trimmed name.
        // If either fails, no request is made.
        if (RegisterPresenter.checkPhone(userName_ET.getText().toString().trim()) && !TextUtils.isEmpty(ecode_ET.getText().toString().trim())) {
            loginPresenter.loginByVCode(userName_ET.getText().toString().trim(), ecode_ET.getText().toString().trim());
        }
    }

    private void goToLoginByVerifyCode() {
        // Fetches the fragment by class through NewLoginHasAccount and shows it with
        // redirectFragment.
        LoginByVerifyCodeFragment verifyCodeFragment = NewLoginHasAccount.getFragmentByName(getActivity(), LoginByVerifyCodeFragment.class);
        redirectFragment(verifyCodeFragment);
    }

    private void loginByToken(String token) {
        ULogUtil.d(TAG, "[loginByToken.... ]");
        // The token may be the empty string if no account was picked. The presenter receives it as
        // is.
        loginPresenter.loginByToken(token);
    }

    private void loginGame(String phone, String pwd) {
        // The name is passed untrimmed, while getPhone and getPassword trim both values.
        loginPresenter.login(phone, pwd);

    }

    @Override
    public String getPhone() {
        // Trims edge spaces so "138 " and "138" count as the same account.
        return userName_ET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password_ET.getText().toString().trim();
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
    }

    /**
     * The register screen reads the type from its arguments under the
     * "data_for_register_type_register" key, as either VIEW_TYPE_FORGET or VIEW_TYPE_REGISTER.
     */
    private void goToRegister(int type) {
        RegisterOrBindFragment registerFragment = RegisterOrBindFragment.getFragmentByName(baseActivity, RegisterOrBindFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register", type);
        registerFragment.setArguments(bundle);
        redirectFragment(registerFragment);
    }

    /** PopwindowMenu 消失后回调
     * */
    @Override
    public void onDismiss() {
        // Restores the arrow icon that showAccountChoiceWindow swapped, whether the popup closed
        // by a pick, a delete or an outside touch.
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
    }

    /** 本地保存账号列表 点击回调方法
     * */
    @Override
    public void onItemClicked(int position) {
        mSelectWindow.dismiss();
        // Shows the phone unless it is empty or the literal string "null", in which case the
        // nickname is used. For example, phone "null" and nickname "abc" fill in "abc".
        userName_ET.setText(mUserInfoList.get(position).getPhone().equals("null") || mUserInfoList.get(position).getPhone().isEmpty()
        ? mUserInfoList.get(position).getNickName():mUserInfoList.get(position).getPhone());
        // The placeholder is set after the name, because the name watcher clears "********".
        // Reversing these two lines would wipe the placeholder at once.
        password_ET.setText("********");
        login_by_pwd_code.setText("验证码登录");
        login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
        login_by_pdw_LL.setVisibility(View.VISIBLE);
        login_by_code_LL.setVisibility(View.GONE);
        // The token is stored last. A login tap while the placeholder remains sends this token
        // through loginByToken.
        selectToken = mUserInfoList.get(position).token;

        Log.w("onItemClicked",mUserInfoList.get(position).toString());
    }

    /** 本地保存账号列表 删除账号按钮 点击回调方法
     * */
    @Override
    public void onDelBtnClicked(int position) {
        logMyClickEvent("drop_down_button_click_normal_delete");
        // Removes the account from the stored list. The position indexes mUserInfoList, which must
        // match the adapter's list for the right entry to go.
        FileUserInfoManager.getInstance().removeUser(mUserInfoList.get(position));
        String nextAccount = "";
        // The size check guards get(0) against an empty list after removal.
        if(mUserInfoList.size() != 0) nextAccount = mUserInfoList.get(0).getPhone().equals("null") || mUserInfoList.get(0).getPhone().isEmpty() ? mUserInfoList.get(0).getNickName():mUserInfoList.get(0).getPhone();
        mSelectWindow.dismiss();
        // Clearing the name also clears any "********" placeholder through the watcher, so the
        // deleted account's token cannot be used.
        userName_ET.setText("");
        userName_ET.setSelection(userName_ET.getText().length());
        selectListAdapter.notifyDataSetChanged();
        Log.w("onDelBtnClicked_Lion",mUserInfoList.toString());
    }


    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[NORMAL_LOGIN_VIEW] ...");
        // Logs the same page name as onResume, with "1" for leaving where onResume uses "0".
        logMyPageName("normal_login_view", "1");
    }

    /**
     * 请求权限
     * @return 是否已获得全部权限
     */
    private boolean requestPermissions() {
        // Asks for external storage read and write plus phone state in one request, with
        // ResultCode1 as the request code.
        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        return requestPermissions.requestPermissions(baseActivity,permission, PermissionUtils.ResultCode1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The toast only appears when doRequestPermissionsResult returns false. The pending login
        // is not retried here.
        if(!requestPermissionsResult.doRequestPermissionsResult(baseActivity,permissions,grantResults))
            GlobalUtil.shortToast("请给APP授权，否则功能无法正常使用！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
