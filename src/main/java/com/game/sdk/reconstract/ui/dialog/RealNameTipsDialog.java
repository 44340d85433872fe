/*
 * Shows a full-screen notice about real-name and minor play and payment limits, chosen by a result
 * code passed to the constructor. The constructor stores the code, the remaining minutes and the
 * payable amount. onCreate builds the layout and uses the code to pick the message and button
 * labels, hiding the left button for single-choice notices. onClick switches on the same code: the
 * right button dismisses and then, for some codes, exits the app or opens BindIdCardActivity,
 * while the left button only dismisses. Back presses and outside touches are ignored, so the
 * buttons are the only way to close it.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.BindIdCardActivity;

public class RealNameTipsDialog extends Dialog implements View.OnClickListener{

    /**
     * Used both to inflate the layout and to start BindIdCardActivity.
     */
    private Context mContext;

    //1.5小时之后
    public static final int _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS = 1109;
    //1.5小时之前,一小时之后
    public static final int _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS = 1110;
    //前1小时
    public static final int _REALNAME_TIME_LESS_ONE_HOURS = 1111;
    //年龄小于8岁
    public static final int _REALNAME_AGE_LESS_8 = 1104;
    //本月累计充值额度受限
    public static final int _REALNAME_MONEY_ALL_LESS_200 = 1106;
    //单笔付款金额超出50
    public static final int _REALNAME_MONEY_ONCE_MORE_50 = 1107;
    //8:00至22:00
    public static final int _REALNAME_TIME_8_22 = 1108;
    //未实名认证
    public static final int _REALNAME_NOT = 2101;



    /**
     * Message and button texts. The %s placeholders are filled by String.format in onCreate with
     * the remaining minutes or the payable amount.
     */
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT = "根据规定未实名制认证用户只能游玩60分钟，您还可游玩%s分钟" ;
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT = "关闭" ;
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT = "前去认证" ;

    public static final String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT = "根据规定未成年人累计游玩时长不可超过90分钟，您还可游玩%s分钟" ;
    public static final String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_RIGHT = "确认" ;

    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT = "您已累计游玩时间1.5小时，请休息下，明天再来！" ;
    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT = "退出游戏" ;

    public static final String _REALNAME_PAY_MORE_200_TEXT = "未成年用户不可充值！";
    public static final String _REALNAME_PAY_MORE_200_TEXT_RIGHT = "关闭" ;

    public static final String _REALNAME_NOT_PAY_TEXT ="未实名认证用户无法购买游戏道具！";
    public static final String _REALNAME_NOT_PAY_TEXT_LEFT = "返回" ;
    public static final String _REALNAME_NOT_PAY_TEXT_RIGHT = "前去认证" ;

    public static final String _REALNAME_PAY_LESS_200_TEXT= "根据规定本月您还可充值%s金额，请选择适当金额进行充值。";
    public static final String _REALNAME_PAY_LESS_200_TEXT_RIGHT = "关闭" ;

    public static final String _REALNAME_PAY_ONCE_50_TEXT= "单笔充值金额超过规定上限，请选择小于50的充值金额。";
    public static final String _REALNAME_PAY_ONCE_50_TEXT_RIGHT = "关闭" ;

    public static final String _REALNAME_PLAY_8_22_TEXT= "未成年人不可在此时间段内进行游戏！";
    public static final String _REALNAME_PLAY_8_22_TEXT_RIGHT = "退出游戏" ;

    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvTipsInfo;

    //根据不同情况显示界面
    private int mToastType;
    /**
     * Minutes left to play, shown only for the two remaining-time codes.
     */
    private int mRemainTime;
    /**
     * Amount still payable this month, inserted as text only for the monthly-limit code.
     */
    private String mCanPayNum;

    public RealNameTipsDialog(@NonNull Context context, int remainTime,int realNameResult,String canPayNum) {
        // The full-screen dialog style is looked up by name through Config.
        super(context,Config.getStyleByName("fullscreen_dialog"));
        mRemainTime = remainTime;
        mContext = context;
        mToastType = realNameResult;
        mCanPayNum = canPayNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is called at the
        // end of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置为全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with the empty onBackPressed, this keeps the dialog open until a button is
        // tapped.
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(mContext).inflate(getLayoutByName("fragment_realname_tips"),null);
        mTvLeft = (TextView) view.findViewById(getIdByName("gm_realname_tips_left"));
        mTvRight = (TextView) view.findViewById(getIdByName("gm_realname_tips_right"));
        mTvTipsInfo = (TextView) view.findViewById(getIdByName("gm_realname_tips_info"));

        //设置View
        switch (mToastType) {
            // Age code 1104 shows the no-top-up message with only a close button.
            case _REALNAME_AGE_LESS_8:
                mTvTipsInfo.setText(_REALNAME_PAY_MORE_200_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_MORE_200_TEXT_RIGHT);
                break;
            case _REALNAME_MONEY_ONCE_MORE_50:
                mTvTipsInfo.setText(_REALNAME_PAY_ONCE_50_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_ONCE_50_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_8_22:
                mTvTipsInfo.setText(_REALNAME_PLAY_8_22_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_8_22_TEXT_RIGHT);
                break;
            case _REALNAME_MONEY_ALL_LESS_200:
                // The payable amount is used as given, e.g. "100" reads "本月您还可充值100金额".
                mTvTipsInfo.setText(String.format(_REALNAME_PAY_LESS_200_TEXT,mCanPayNum));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_LESS_200_TEXT_RIGHT);
                break;
            // Of the listed codes, only this one and _REALNAME_NOT keep both buttons. An
            // mRemainTime of 30 reads "您还可游玩30分钟".
            case _REALNAME_TIME_LESS_ONE_HOURS:
                mTvTipsInfo.setText(String.format(_REALNAME_PLAY_REMAIN_TIME_TEXT,mRemainTime));
                mTvLeft.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS:
                mTvTipsInfo.setText(String.format(_REALNAME_PLAY_REMAIN_TIME_ONE_TEXT,mRemainTime));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                mTvTipsInfo.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT);
                break;
            case _REALNAME_NOT:
                mTvTipsInfo.setText(_REALNAME_NOT_PAY_TEXT);
                mTvLeft.setText(_REALNAME_NOT_PAY_TEXT_LEFT);
                mTvRight.setText(_REALNAME_NOT_PAY_TEXT_RIGHT);
                break;

        }

        // Listeners are attached for every code, including unlisted ones; for those, the texts and
        // button visibility stay as the layout defines them.
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        setContentView(view);
    }


    /**
     * Resource lookups by name delegate to Config, in the same way as the style lookup in the
     * constructor.
     */
    public int getLayoutByName(String layoutName){
        return  Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    @Override
    public void onClick(View v) {


        // The buttons are told apart by view id, so the layout must give them distinct ids. The
        // dialog is dismissed before any follow-up action, and codes 1104, 1106 and 1107 do
        // nothing beyond dismissing.
        if (v.getId() == mTvRight.getId()) {
            dismiss();
            switch (mToastType) {
                case _REALNAME_TIME_8_22:
                    // The 8:00–22:00 code and the code for more than 1.5 hours both close the
                    // whole app through Platform.
                    Platform.getInstance().exitApp();
                    break;
                case _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                    Platform.getInstance().exitApp();
                    break;

                // The three codes that offer verification open BindIdCardActivity from the stored
                // context.
                case _REALNAME_TIME_LESS_ONE_HOURS:
                    gotoBindIdCardActivity();
                    break;
                case _REALNAME_NOT:
                    gotoBindIdCardActivity();
                    break;
                case _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS:
                    gotoBindIdCardActivity();
                    break;
            }
        } else if (v.getId() == mTvLeft.getId()) {
             // Every branch dismisses, so the left button behaves the same whatever the code.
             switch (mToastType) {
                 case _REALNAME_TIME_LESS_ONE_HOURS:
                     dismiss();
                     break;
                 case _REALNAME_NOT:
                     dismiss();
                     break;
                 default :
                     dismiss();
                     break;
             }
        }
    }

    private void gotoBindIdCardActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, BindIdCardActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
       // The back press is swallowed, so the notice cannot be skipped without choosing a button.
       return;
    }
}
