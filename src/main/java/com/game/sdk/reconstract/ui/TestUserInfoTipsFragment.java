/*
 * Shows a confirmation asking whether to create a new trial account for fast login, with a warning
 * that a lost trial account cannot be recovered. onViewCreated builds the tip text with the
 * warning sentence coloured. onClick either backs out or starts LoginPresenter.fastLogin, and
 * repeated confirms within five seconds are ignored.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 快速登录创建新试玩账号前的提示页面
 */

public class TestUserInfoTipsFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = TestUserInfoTipsFragment.class.getName();

    private TextView cancel_TV, confirm_TV, tips_TV;
    private RelativeLayout close_RL;
    private LoginPresenter loginPresenter;
    /**
     * Time of the last accepted confirm click; together with TIME_INTERVAL, the minimum gap in
     * milliseconds, it debounces fast login.
     */
    private long mLastClickTime = 0;
    private final long TIME_INTERVAL = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                getLayoutByName("fragment_toast_test_number_info_tips_guaimao"),
                null,
                false
        );
        cancel_TV = (TextView) view.findViewById(
                getIdByName("tv_id_card_info_tips_cancel_gm")
        );
        confirm_TV = (TextView) view.findViewById(
                getIdByName("tv_id_card_info_tips_confirm_gm")
        );
        tips_TV = (TextView) view.findViewById(getIdByName("gm_toast_test_info_tips"));
        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ULogUtil.d(TAG, "[TestUserInfoTipsFragment].....  创建成功并修改文字和颜色");
        String warningText = "一旦试玩账号丢失，将无法找回";
        String trailingText = "，建议使用手机号验证登录，您确定要使用新的试玩账号登录吗？";
        SpannableString redWarning = new SpannableString(warningText);
        // The span covers the whole warning string, from index 0 to its length, in the opaque ARGB
        // colour 0xfff82b2b. Appending keeps the span, so only the middle sentence of the tip is
        // coloured.
        redWarning.setSpan(new ForegroundColorSpan(0xfff82b2b), 0, redWarning.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips_TV.setText("将为您创建一个新的试玩账号进行快速登录，");
        tips_TV.append(redWarning);
        tips_TV.append(trailingText);
    }

    @Override
    public void onClick(View v) {
        // Cancel logs the click and leaves through the base back handling.
        if (v.getId() == cancel_TV.getId()) {
            logMyClickEvent("fast_login_no_button_click");
            onBackPressed();
        }
        if (v.getId() == confirm_TV.getId()) {
            long nowTime = System.currentTimeMillis();
            // Because mLastClickTime starts at 0, the first confirm always passes. For example,
            // after a confirm at t, another at t+3000 is ignored, while one at t+6000 starts a
            // second fast login.
            if ((nowTime - mLastClickTime > TIME_INTERVAL)) {
                // 确认后用新的试玩账号快速登录，并防止重复点击
                logMyClickEvent("fast_login_yes_button_click");
                loginPresenter.fastLogin();
                mLastClickTime = nowTime;
            }
        }
    }
}
