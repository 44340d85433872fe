/*
 * Shows a two-button prompt whose text and button actions are chosen by an integer type taken from
 * the fragment arguments. onCreate reads the type, onCreateView inflates the layout and routes
 * both buttons to this fragment, onViewCreated fills the texts for that type, and onClick turns
 * each press into going back or exiting the app. Only types 1101 and 1109 get texts here; for any
 * other type the layout keeps the texts it was inflated with.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;

public class RealNameTipsFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvTipsInfo;
    /**
     * Type code read in onCreate. It stays 0 when there are no arguments, and 0 matches no case in
     * either switch, so both buttons then do nothing.
     */
    private int mToastType;
    /**
     * Replaced in onCreate by the _REALNAME_LESS_200_CAN_PAY argument, which becomes null when
     * that key is absent.
     */
    private String mCanPayNum = "";//剩余可消费金额
    public static final String _REALNAME_TIPS_TYPE = "realname_tips_type";
    public static final String _REALNAME_LESS_200_CAN_PAY = "realname_less_200_can_pay";
    public static final String _REALNAME_TIME_REMAIN = "realname_time_remain";//剩余可游戏的时间
    public static final int _REALNAME_NOT_TIME_MORE_ONE_HOURS = 1101; //非法时间段，累计游戏时间大于1小时
    public static final int _REALNAME_NOT_TIME_LESS_ONE_HOURS = 1102;//非法时间段，累计游戏时间小于1小时
    public static final int _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS = 1109;//未成年当日累计游戏时间大于1.5小时
    public static final int _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS = 1110;//未成年当日累计游戏时间小于1.5小时
    public static final int _REALNAME_AGE_8_18 = 1103;//未成年消费提示，年龄大于8，小于18
    public static final int _REALNAME_AGE_LESS_8 = 1104;//未成年消费提示，年龄小于8
    public static final int _REALNAME_MONEY_ALL_MORE_200 = 1105;//剩余可消费金额大于200元
    public static final int _REALNAME_MONEY_ALL_LESS_200 = 1106;//剩余可消费金额小于200元
    public static final int _REALNAME_MONEY_ONCE_MORE_50 = 1107;//单笔消费超过50元
    public static final int _REALNAME_REMAIN_TIME_TIPS = 1201;//剩余游戏的时间提示
    public static final String _REALNAME_NOT_TEXT = "未经过实名认证无法进行游戏！";
    public static final String _REALNAME_NOT_TEXT_LEFT = "退出";
    public static final String _REALNAME_NOT_TEXT_RIGHT = "返回";
    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT = "您已累计游玩时间1.5小时，请休息下，明天再来！";
    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT = "退出游戏";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the type stays 0 and the amount keeps its empty-string default.
        if (getArguments() == null) return;
        mToastType = getArguments().getInt(_REALNAME_TIPS_TYPE);
        mCanPayNum = getArguments().getString(_REALNAME_LESS_200_CAN_PAY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so no layout params from the container are
        // applied. The layout and view ids are looked up by name through Config.
        View view = inflater.inflate(getLayoutByName("fragment_realname_tips"), null, false);
        mTvLeft = (TextView) view.findViewById(getIdByName("gm_realname_tips_left"));
        mTvRight = (TextView) view.findViewById(getIdByName("gm_realname_tips_right"));
        mTvTipsInfo = (TextView) view.findViewById(getIdByName("gm_realname_tips_info"));
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: for 1101, all three texts are set and both buttons stay visible. For 1109, the
        // left button is removed with GONE, so only the exit button remains.
        switch (mToastType) {
            case _REALNAME_NOT_TIME_MORE_ONE_HOURS:
                mTvTipsInfo.setText(_REALNAME_NOT_TEXT);
                mTvLeft.setText(_REALNAME_NOT_TEXT_LEFT);
                mTvRight.setText(_REALNAME_NOT_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                mTvTipsInfo.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT);
                break;
        }
    }

    @Override
    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    @Override
    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. The left button acts only for type 1101, where it
        // exits the app.
        if (v.getId() == mTvLeft.getId()) {
            switch (mToastType) {
                case _REALNAME_NOT_TIME_MORE_ONE_HOURS:
                    Platform.getInstance().exitApp();
                    break;
            }
        } else if (v.getId() == mTvRight.getId()) {
            // On the right button, types 1101, 1107, 1106 and 1104 go back, 1109 exits the app,
            // and every other type ignores the press.
            switch (mToastType) {
                case _REALNAME_NOT_TIME_MORE_ONE_HOURS:
                    onBackPressed();
                    break;
                case _REALNAME_MONEY_ONCE_MORE_50:
                    onBackPressed();
                    break;
                case _REALNAME_MONEY_ALL_LESS_200:
                    onBackPressed();
                    break;
                case _REALNAME_AGE_LESS_8:
                    onBackPressed();
                    break;
                case _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                    Platform.getInstance().exitApp();
                    break;
            }

        }
    }
}
