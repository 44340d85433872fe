/*
 * Provides phone-number login by SMS verification code: the user types a phone number, requests a
 * code and submits it, and each request goes through one LoginPresenter only after
 * RegisterPresenter.checkPhone accepts the trimmed number. Once initReadSmsLoader is called, it
 * queries the SMS inbox for messages from the last two minutes. It takes the newest one containing
 * a fixed marker phrase, puts its first run of four or more digits into the code field, and
 * submits the login 300 ms later. sendCodeResult reacts to the outcome of a code request.
 */
package com.game.sdk.reconstract.ui;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginByVerifyCodeFragment extends UserBaseFragment implements View.OnClickListener {
    private EditText phone_ET, vCode_ET;
    private TextView confirm_TV;
    private RelativeLayout back_RL;
    private CountDownButton sendCode_CDB;
    private RelativeLayout clearPhone_RL;
    private LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and shared by the send button, the confirm button and the
        // delayed SMS auto-login.
        loginPresenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name, so renaming any of these resources
        // breaks the lookups.
        View view = inflater.inflate(getLayoutByName("fragment_login_by_verify_code_gm"), null, false);
        phone_ET = (EditText) view.findViewById(getIdByName("et_login_by_v_code_user_name_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_login_by_v_code_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_login_by_v_code_confirm_button"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));
        clearPhone_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_by_v_code_phone_number_clear"));
        sendCode_CDB = (CountDownButton) view.findViewById(getIdByName("cdb_login_by_v_code_send_button"));
        clearPhone_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        sendCode_CDB.setOnClickListener(this);
        vCode_ET.setHint("请输入验证码");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the clicked view by id; a view that matches none of them is ignored.
        if (v.getId() == clearPhone_RL.getId()) {
            phone_ET.setText("");
        } else if (v.getId() == confirm_TV.getId()) {
            doLoginByVCode();
        } else if (v.getId() == back_RL.getId()) {
            onBackPressed();
        } else if (v.getId() == sendCode_CDB.getId()) {
            // A code is requested only for a number that passes checkPhone; otherwise this method
            // does nothing more.
            if (RegisterPresenter.checkPhone(phone_ET.getText().toString().trim())) {
                loginPresenter.getVerifyCodeForLogin(phone_ET.getText().toString().trim(), vCode_ET);
            }
        }
    }

    private void doLoginByVCode() {
        // Login needs both a valid phone number and a non-blank code; if either check fails,
        // nothing further happens here.
        if (RegisterPresenter.checkPhone(phone_ET.getText().toString().trim())) {
            if (!TextUtils.isEmpty(vCode_ET.getText().toString().trim())) {
                loginPresenter.loginByVCode(phone_ET.getText().toString().trim(), vCode_ET.getText().toString().trim());
            }
        }
    }

    public Handler smsHandler = new Handler() {

    };

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        // The button's own click handling runs only after a successful send, with a throwaway View
        // as its argument; a failed send leaves the button unchanged.
        if (result) {
            sendCode_CDB.onClick(new View(baseActivity));
        }
    }

    /**
     * 加载最近的短信以读取验证码
     */
    public void initReadSmsLoader() {
        // initLoader reuses an existing loader with id 0, so later calls, such as from the
        // observer, do not run onCreateLoader again and keep the cutoff time computed when the
        // loader was first created.
        if (isAdded() || isVisible()) {
            LoaderManager loaderManager = getLoaderManager();
            if (loaderManager != null) {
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
            // Every change notification on the observed content goes back through
            // initReadSmsLoader rather than querying directly.
            initReadSmsLoader();
        }
    }

    public class ReadSmsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        private Uri URI_SMS_INBOX = Uri.parse("content://sms/");
        private final String[] READ_SMS_PROJECTION = new String[]{"body", "date"};
        private final String READ_SMS_SORT_ORDER = "date desc";


        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Cutoff is the current time minus 2*60*1000 = 120000 ms; at a current time of 500000
            // ms the selection is "date >380000", so only messages from the last two minutes
            // match.
            final String readSmsWhere = "date >" + (System.currentTimeMillis() - 2 * 60 * 1000);
            // Rows come back newest first, so the scan below sees the most recent message before
            // older ones.
            return new CursorLoader(baseActivity, URI_SMS_INBOX, READ_SMS_PROJECTION, readSmsWhere, null, READ_SMS_SORT_ORDER);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The loader owns and closes the cursor it delivers, so this callback only reads it.
            fetchSmsCodeFromCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    private void fetchSmsCodeFromCursor(Cursor cursor) {
        if (cursor != null) {
            String body;
            // Walks rows newest first and stops at the first non-empty body that contains the
            // marker phrase; older matching messages are ignored.
            while (cursor.moveToNext()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
                if (!TextUtils.isEmpty(body)) {
                    if (body.contains("您的验证码是")) {
                        String verifyCode = getSmsCode(body);
                        displayVerifyCode(verifyCode);
                        break;
                    }
                }
            }
        }
    }

    private String getSmsCode(String smsContent) {
        // For a body such as "code 482913, valid for 5 minutes" the result is "482913", because
        // the lone 5 is too short; if none of the digit runs has four or more digits, the method
        // returns "".
        Pattern pattern = Pattern.compile("[0-9]{4,}"); // 匹配至少4位数字
        Matcher m = pattern.matcher(smsContent);
        while (m.find()) {
            String group = m.group();
            // The length check repeats the pattern's own minimum, so the first match is always
            // returned.
            if (group != null && group.length() >= 4) {
                return group;
            }
        }
        return "";
    }

    private void displayVerifyCode(String verifyCode) {
        vCode_ET.setText(verifyCode);
        // Focus goes to the code field, and the cursor is placed after the last digit.
        vCode_ET.setFocusable(true);
        vCode_ET.setFocusableInTouchMode(true);
        vCode_ET.requestFocus();
        vCode_ET.setSelection(verifyCode.length());
        // The login runs 300 ms later on a Handler bound to the calling thread's looper and
        // re-reads both fields at that time, so edits made in between are used, and an empty code
        // (no digits found) skips the login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String phone = phone_ET.getText().toString().trim();
                String vCode = vCode_ET.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vCode)) {
                    loginPresenter.loginByVCode(phone, vCode);
                }
            }
        }, 300);
    }
}
