/*
 * Drives a phone-number password reset screen. The user enters a phone number, a new password and
 * an SMS code, and the confirm button hands the request to RegisterPresenter, which reads the
 * values back through getPhone, getPassword and getVCode. A successful code request forwards a
 * click to the countdown button, and a successful reset redirects to NewChangeBindSuccessFragment.
 * A bind-phone success sends a local broadcast and shows a result dialog whose confirm goes back.
 * An SMS path loads inbox messages from the last two minutes, takes the first run of four or more
 * digits from a matching message, fills the code field and clicks confirm after 300 ms.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistFragmentFromCenter extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private static final String TAG = RegistFragmentFromCenter.class.getName();
    private EditText pwd_ET, phoneNumber_ET, vCode_ET;

    private TextView confirm_TV;

    private RegisterPresenter registerPresenter;

    private LinearLayout whole_LL;
    private RelativeLayout close_RL, back_RL;
    private CountDownButton verifyCodeButton_CDB;
    private BindPhoneResultDialogFragment resultDialogFragment;
    private ImageView password_show;
    private ImageView password_hide;
    private LoginPresenter loginPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before any view exists and calls back into this fragment for
        // field values, so those getters only work after onCreateView has bound the EditTexts.
        registerPresenter = new RegisterPresenter(this);
        // Builds the result dialog ahead of time. showDialog calls this again, but a new dialog is
        // only created while the field is still null, so the same instance is reused.
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the container's layout params are not
        // applied. All ids are resolved by name.
        View view = inflater.inflate(getLayoutByName("fragment_register_new_usercenter_guaimao"), null, false);
        whole_LL = (LinearLayout) view.findViewById(getIdByName("ll_register_new_whole_guaimao"));
        phoneNumber_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_phone_gm"));
        pwd_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_v_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_find_back_password_btn_gm"));
        verifyCodeButton_CDB = (CountDownButton) view.findViewById(getIdByName("v_code_send_button"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        password_show = (ImageView) view.findViewById(getIdByName("icon_eye_show"));
        password_hide = (ImageView) view.findViewById(getIdByName("icon_eye_hide"));
        /* 默认隐藏密码 */
        pwd_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        whole_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽点击穿透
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
        password_hide.setOnClickListener(this);
        // The watchers and focus listeners below have empty bodies, so typing and focus changes
        // trigger no behaviour.
        phoneNumber_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneNumber_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!phoneNumber_ET.getText().toString().isEmpty()) {
                    }
                }
            }
        });
        pwd_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!pwd_ET.getText().toString().isEmpty()) {
                    }
                }
            }
        });
        pwd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Confirm always runs the reset flow. displayVerifyCode also clicks it programmatically
        // once a code has been filled in.
        if (v.getId() == confirm_TV.getId()) {
            /* 忘记密码 */
            resetPwd();
            return;
        }
        if (v.getId() == verifyCodeButton_CDB.getId()) {
            // A code is requested only when the phone number passes RegisterPresenter.checkPhone;
            // otherwise a toast asks for a phone number. The code field itself is passed to the
            // presenter.
            if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                GlobalUtil.shortToast("请输入手机号");
                return;
            }
            registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
            return;
        }
        if (v.getId() == back_RL.getId()) {
            onBackPressed();
            return;
        }
        if (v.getId() == close_RL.getId()) {
            finishActivity();
            return;
        }
        // Tapping the hide icon calls PwdShow and tapping the show icon calls PwdHide. Both
        // receive the same field and icon pair, so the two icons switch between the two states.
        if (v.getId() == password_hide.getId()) {
            NewLoginHasAccount.PwdShow(pwd_ET, password_hide, password_show);
            return;
        }
        if (v.getId() == password_show.getId()) {
            NewLoginHasAccount.PwdHide(pwd_ET, password_hide, password_show);
            return;
        }
    }

    private void goToSuccessView() {
        NewChangeBindSuccessFragment resetPasswordSuccess = NewChangeBindSuccessFragment.getFragmentByName(getActivity(), NewChangeBindSuccessFragment.class);
        redirectFragment(resetPasswordSuccess);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The LoginPresenter is created only once the view exists, unlike the RegisterPresenter
        // made in onCreate.
        loginPresenter = new LoginPresenter(this);
    }


    @Override
    public void sendCodeResult(boolean result, String msg) {
        // After the base handling, a successful send passes a click to the countdown button, using
        // a new View because the button's onClick takes a View argument.
        super.sendCodeResult(result, msg);
        if (result) {
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    private void registerAccount() {
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {
            registerPresenter.doRegister();
        }
    }

    private void resetPwd() {
        // The reset is requested only when both the phone and the password pass the presenter's
        // static checks. If either check fails, nothing more happens in this method.
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {
            registerPresenter.doForgetPassword();
        }
    }

    private void bindPhone() {
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {
            registerPresenter.doBindPhone();
        }
    }

    @Override
    public String getVCode() {
        // The code is trimmed, whereas getPhone and getPassword return the raw field text.
        return vCode_ET.getEditableText().toString().trim();
    }


    @Override
    public void resetPwdSuccess(String msg) {
        super.resetPwdSuccess(msg);
        goToSuccessView();
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        ULogUtil.d(TAG, "[onBindPhoneSuccess]...");

        Intent intent = new Intent();
        // Other components can learn of the new binding through this action name on the local
        // broadcast channel.
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);
        showDialog();
    }

    private void showDialog() {
        initDialog();
        // The dialog is shown through the activity's platform FragmentManager under the tag
        // bind_phone_result.
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            // Dialog type 0 is passed in the arguments, and this fragment registers as the
            // listener, so the dialog's confirm reaches onSuccessConfirm, which goes back.
            bundle.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }

    @Override
    public void onSuccessConfirm() {
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        onBackPressed();
    }

    @Override
    public String getPhone() {
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getPassword() {
        return pwd_ET.getEditableText().toString();
    }

    /**
     * 初始化读取短信的Loader
     */
    public void initReadSmsLoader() {

        // The method returns only when the fragment is neither added nor visible. Loader id 0 is
        // fixed, so repeated calls reuse the existing loader instead of starting another.
        if (!isAdded() && !isVisible()) {
            return;
        }

        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager != null) {
            loaderManager.initLoader(0, null, new ReadSmsLoaderListener());
        }

    }

    /**
     * 监听短信读取的变化
     */

    class ReadSmsContentObserver extends ContentObserver {

        public ReadSmsContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Every change reported to this observer re-runs initReadSmsLoader, which then reads the
         * recent inbox messages.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            initReadSmsLoader();
        }
    }

    /**
     * 读取短信的Loader
     */
    public class ReadSmsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

        private Uri URI_SMS_INBOX = Uri.parse("content://sms/");

        private final String[] READ_SMS_PROJECTION = new String[]{"body", "date"};

        private final String READ_SMS_SORT_ORDER = "date desc";

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only messages dated within the last 1000*60*2 = 120000 ms, measured from when the
            // loader is created, are selected, and they are sorted newest first.
            String readSmsWhere = "date >" + (System.currentTimeMillis() - (1000 * 60 * 2));

            return new CursorLoader(baseActivity,
                    URI_SMS_INBOX, READ_SMS_PROJECTION, readSmsWhere, null, READ_SMS_SORT_ORDER);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            fetchSmsCodeFromCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * 获取短信的验证码
     */
    private void fetchSmsCodeFromCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        String body;
        // Because rows come newest first, the first body containing the marker text wins and the
        // remaining rows are not read. If no row matches, nothing is filled in.
        while (cursor.moveToNext()) {
            body = cursor.getString(cursor.getColumnIndex("body"));
            if (!TextUtils.isEmpty(body) && body.contains("您的验证码是")) {
                String verifyCode = getSmsCode(body);
                displayVerifyCode(verifyCode);
                return;
            }
        }
    }

    /**
     * 返回验证码
     */
    private String getSmsCode(String smsContent) {
        // The first run of at least four digits is returned. Example: for "id 12, code 834201",
        // "12" is too short to match, so 834201 is returned. With no such run the result is "",
        // the field is cleared, and the delayed click is skipped.
        Pattern pattern = Pattern.compile("[0-9]{4,}");
        Matcher m = pattern.matcher(smsContent);
        while (m.find()) {
            String group = m.group();
            if (group != null && group.length() >= 4) {
                return group;
            }
        }
        return "";
    }

    private void displayVerifyCode(String verifyCode) {
        GlobalUtil.shortToast("获取到的验证码是： " + verifyCode);
        vCode_ET.setText(verifyCode);
        vCode_ET.setFocusable(true);
        vCode_ET.setFocusableInTouchMode(true);
        vCode_ET.requestFocus();
        vCode_ET.setSelection(verifyCode.length());
        // The Handler posts to the current thread's looper. After 300 ms it clicks confirm, which
        // starts resetPwd, but only if both the trimmed phone and code fields are non-empty.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String phone = phoneNumber_ET.getText().toString().trim();
                                    String vCode = vCode_ET.getText().toString().trim();

                                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(vCode)) {
                                        return;
                                    }
                                    confirm_TV.performClick();
                                }
                            },
                300);
    }

    /**
     * These lifecycle overrides only forward to the superclass; no observer or loader is started
     * or stopped in them.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
