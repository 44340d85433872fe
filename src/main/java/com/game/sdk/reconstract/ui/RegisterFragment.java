/*
 * Runs a forgot-password screen. The user enters a phone number, requests a code, then types a new
 * password and the code; confirm hands off to RegisterPresenter.doForgetPassword, and
 * resetPwdSuccess then moves to NewChangeBindSuccessFragment. The code field can also be filled
 * from SMS: initReadSmsLoader starts a loader that queries messages from the last two minutes,
 * newest first. It takes the first message that carries the code marker, pulls out the first run
 * of four or more digits, and presses confirm 300 ms later. A bind-phone success sends a local
 * broadcast and shows a result dialog whose confirm goes back.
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

/**
 * A single onClick serves all six clickable views and picks the branch by view id; the dialog
 * listener interface supplies onSuccessConfirm.
 */
public class RegisterFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    private final static String TAG = RegisterFragment.class.getName();


    public static final int VIEW_TYPE_REGISTER = 1;
    public static final int VIEW_TYPE_BIND = 2;
    public static final int VIEW_TYPE_FORGET = 3;

    private EditText phoneNumber_ET, vCode_ET;
    private EditText pwd_ET;
    private TextView confirm_TV;
    private CountDownButton verifyCodeButton_CDB;
    private LinearLayout whole_LL;
    private RelativeLayout close_RL,back_RL;
    private RegisterPresenter registerPresenter;
    /**
     * Created lazily by initDialog and then reused, so each showDialog shows the same instance.
     */
    private BindPhoneResultDialogFragment resultDialogFragment;

    private LoginPresenter loginPresenter;
    private ImageView password_show,password_hide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view does; loginPresenter is only created later, in
        // onViewCreated.
        registerPresenter = new RegisterPresenter(this);
        // Builds the dialog early; the null check in initDialog keeps the later call from
        // showDialog from making a second one.
        initDialog();

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every id below are looked up by name at run time. Inflating with a null
        // parent and attachToRoot false returns the bare view for the fragment to attach.
        final View view = inflater.inflate(getLayoutByName("fragment_register_new_guaimao"), null, false);


        whole_LL = (LinearLayout) view.findViewById(getIdByName("ll_register_new_whole_guaimao"));
        phoneNumber_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_phone_gm"));
        pwd_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_v_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_find_back_password_btn_gm"));
        verifyCodeButton_CDB = (CountDownButton) view.findViewById(getIdByName("v_code_send_button"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        password_show=(ImageView) view.findViewById(getIdByName("icon_eye_show"));
        password_hide=(ImageView) view.findViewById(getIdByName("icon_eye_hide"));
        // The password starts masked; the two eye icons switch between masked and plain.
        pwd_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Giving the root a listener makes it clickable, so taps on empty space are consumed here
        // instead of reaching whatever lies behind.
        whole_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Must run after all the findViewById calls above, because initEvents dereferences those
        // fields.
        initEvents();

        return view;
    }

    private void initEvents() {
        confirm_TV.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        password_show.setOnClickListener(this);
        password_hide.setOnClickListener(this);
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
                if (hasFocus && !phoneNumber_ET.getText().toString().isEmpty()) {
                }
            }
        });

        pwd_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !pwd_ET.getText().toString().isEmpty()) {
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

        if (v.getId() == confirm_TV.getId()) {
            logMyClickEvent("save_and_login_forget_pwd");
            resetPwd();

        } else if (v.getId() == verifyCodeButton_CDB.getId()) {
            logMyClickEvent("get_code_button_click_forget_pwd");
            // The phone number is validated before any request, so a bad number only shows a toast
            // and the presenter is never called.
            if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                GlobalUtil.shortToast("请输入手机号");
                return;
            }
            registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
        }  else if (v.getId() == back_RL.getId()) {
            onBackPressed();

        } else if (v.getId() == close_RL.getId()) {
            finishActivity();
        } else if (v.getId()==password_hide.getId()){
            // The hide icon calls PwdShow and the show icon calls PwdHide; each call gets the
            // field and both icons.
            NewLoginHasAccount.PwdShow(pwd_ET,password_hide,password_show);
        }else if (v.getId()==password_show.getId()){
            NewLoginHasAccount.PwdHide(pwd_ET,password_hide,password_show);
        }

    }

    /**
     * 跳转到成功界面
     */
    private void goToSuccessView() {
        final NewChangeBindSuccessFragment resetPasswordSuccess =
                NewChangeBindSuccessFragment.getFragmentByName(getActivity(), NewChangeBindSuccessFragment.class);
        redirectFragment(resetPasswordSuccess);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        // The countdown starts only when the send succeeded. The button's own onClick is driven
        // with a throwaway View, so a failed send leaves the button untouched.
        super.sendCodeResult(result, msg);
        if (result) {
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    private void resetPwd() {
        // The checks short-circuit, so the password is not checked at all when the phone check
        // fails.
        if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {

            registerPresenter.doForgetPassword();
        }
    }

    @Override
    public String getVCode() {
        // Only the code is trimmed; getPhone and getPassword return the raw text.
        return vCode_ET.getEditableText().toString().trim();
    }

    @Override
    public void resetPwdSuccess(String msg) {
        super.resetPwdSuccess(msg);
        // Runs the base-class handling first, then replaces this screen with the success fragment.
        goToSuccessView();


    }

    /**
     * 成功绑定手机
     */
    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        ULogUtil.d(TAG, "[onBindPhoneSuccess]...");

        // 广播通知已绑定手机
        Intent intent = new Intent();
        // Receivers must listen for this exact action string.
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);

        showDialog();
    }

    private void showDialog() {
        initDialog();
        // Uses the activity's platform FragmentManager, not the support one this fragment's
        // loaders use.
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        if (null == resultDialogFragment) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            // Type 0 is the only value this class ever passes to the dialog.
            bundle.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }

    @Override
    public void onSuccessConfirm() {
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        // Confirming the dialog leaves this screen by back navigation.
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

    public void initReadSmsLoader() {
        // The loader starts only while the fragment is added or visible, so getLoaderManager is
        // never reached on a detached fragment.
        if (isAdded() || isVisible()) {
            LoaderManager loaderManager = getLoaderManager();
            if (null != loaderManager) {
                // initLoader with id 0 reuses an existing loader instead of building a new one.
                // The two-minute cutoff in onCreateLoader is therefore fixed when the loader is
                // first created.
                loaderManager.initLoader(0, null, new ReadSmsLoaderListener());
            }
        }
    }

    class ReadSmsContentObserver extends ContentObserver {
        public ReadSmsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Every content change re-runs initReadSmsLoader, subject to the same added/visible
            // check.
            initReadSmsLoader();
        }
    }

    public class ReadSmsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

        private Uri URI_SMS_INBOX = Uri.parse("content://sms/");
        private final String[] READ_SMS_PROJECTION = new String[]{"body", "date"};

        /**
         * Newest first, so the break in fetchSmsCodeFromCursor keeps the most recent matching
         * message.
         */
        private final String READ_SMS_SORT_ORDER = "date desc";

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // 只读取最近两分钟内的短信
            String readSmsWhere = "date >" + (System.currentTimeMillis() - 120000L);
            return new CursorLoader(baseActivity, URI_SMS_INBOX,
                    READ_SMS_PROJECTION, readSmsWhere, null,
                    READ_SMS_SORT_ORDER);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The loader owns this cursor, so it is only read here and never closed.
            fetchSmsCodeFromCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * A null cursor is ignored. The scan stops at the first message that has the marker; if none
     * has it, the code field is left as it was.
     */
    private void fetchSmsCodeFromCursor(Cursor cursor) {
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));

                if (!TextUtils.isEmpty(smsBody) && smsBody.contains("您的验证码是")) {// 验证码短信
                    // 提取验证码
                    String verifyCode = getSmsCode(smsBody);
                    // 显示验证码
                    displayVerifyCode(verifyCode);
                    break;
                }
            }
        }
    }

    private String getSmsCode(String smsContent) {
        // Example: "您的验证码是 482913，5分钟内有效" yields "482913". A shorter number such as "12" can never
        // match because at least four digits are required.
        Pattern pattern = Pattern.compile("[0-9]{4,}");
        Matcher m = pattern.matcher(smsContent);
        while (m.find()) {
            String group = m.group();
            if (group != null && group.length() >= 4) {
                return group;
            }
        }
        // With no four-digit run the result is ""; displayVerifyCode then clears the field, and
        // the delayed auto-confirm is skipped because the code is empty.
        return "";
    }

    private void displayVerifyCode(final String verifyCode) {
        GlobalUtil.shortToast("获取到的验证码是： " + verifyCode);
        vCode_ET.setText(verifyCode);
        // The field is made focusable before requestFocus so the focus request can take effect.
        vCode_ET.setFocusable(true);
        vCode_ET.setFocusableInTouchMode(true);
        vCode_ET.requestFocus();
        vCode_ET.setSelection(verifyCode.length());// 光标定位到最后
        // The Handler is bound to the looper of the calling thread. After 300 ms it re-reads both
        // fields and presses confirm only if the trimmed phone and code are non-empty. The
        // password is not checked here; resetPwd's checkPassport decides whether anything is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String phone = phoneNumber_ET.getText().toString().trim();
                String vCode = vCode_ET.getText().toString().trim();

                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vCode)) {
                    confirm_TV.performClick();
                }
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:[FORGET_PASSWROD_VIEW] ...");
        // The same page name is logged with "0" on resume and "1" on pause.
        logMyPageName("forget_passwrod_view", "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[FORGET_PASSWROD_VIEW] ...");
        logMyPageName("forget_passwrod_view", "1");
    }
}
