/*
 * Collects a real name and an ID number, checks them locally, then submits them through
 * UserCenterManager.bindIdCardInfo. If the returned status is true it fetches the real-name info
 * again, if false it toasts the server's error text, and if the request fails it switches to
 * NewBindIdFail. The "from" argument read in onCreate decides what leaving the screen does: 0 runs
 * the real-name and play-time checks in getUserReanlName, while any other value opens
 * RealNameTipsFragment with that value as its type. The hardware back key is swallowed, so only
 * the close button reaches onBackPressed.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;

public class NewBindIdCardFragment extends UserBaseFragment implements View.OnClickListener ,
        PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener{
    private RelativeLayout close_RL;//关闭按钮
    private TextView confirm_TV;//绑定身份证
    private EditText name_ET;//输入姓名
    private EditText idNo_ET;//输入身份证号
    private String cur_phone_number = "";//默认手机号
    /**
     * Stays 0 unless a nonzero "from" argument is passed; 0 selects the real-name checks on
     * leaving, and any other value is forwarded as the tips type.
     */
    private int from =0; //来自于哪里的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a missing argument and an explicit 0 both
        // leave from at its default.
        if (getArguments()==null||getArguments().getInt("from")==0){
            //来自于其他地方
        }else{
            from = getArguments().getInt("from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_id"), null, false);
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_bind_id_btn_gm"));
        name_ET = (EditText) view.findViewById(getIdByName("et_bind_id_name_gm"));
        idNo_ET = (EditText) view.findViewById(getIdByName("et_bind_id_gm"));
        close_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        // The root must be focusable in touch mode to receive key events at all; without this
        // backlistener never sees the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backlistener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==close_RL.getId()){
            onBackPressed();
        }
        if (v.getId()==confirm_TV.getId()){//绑定身份证
            goToBindIdInfo();
        }
    }

    private void goToBindIdInfo(){
        if (!checkInput()){
            return;
        }
        // The values sent are trimmed, and the last two text arguments are passed as empty
        // strings.
        UserCenterManager.bindIdCardInfo(name_ET.getText().toString().trim(),
                idNo_ET.getText().toString().trim(), "", "", new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        // The cast assumes the callback always delivers a BindIdCardResultEntity
                        // on success.
                        BindIdCardResultEntity entity = (BindIdCardResultEntity) data;
                        if (entity.status) {
                            // A null callback is passed, so this fragment reacts to nothing once
                            // the info arrives.
                            UserCenterManager.getUserRealNameInfo(null);
                        } else {
                            GlobalUtil.shortToast(entity.errortext);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        // Only a failed request reaches the failure screen; a response with status
                        // false only shows a toast.
                        NewBindIdFail newBindIdFail = UserBaseFragment.getFragmentByName(getActivity(),NewBindIdFail.class);
                        redirectFragment(newBindIdFail);
                    }
                });
    }

    /**
     * 验证输入信息
     */
    private boolean checkInput() {
        // Checks run in order and the first failure shows its toast and stops. For example, an
        // empty name never reaches the format check, and the two ID checks share one message.
        if (TextUtils.isEmpty(name_ET.getText().toString())) {
            showErrorTips("请输入姓名");
            return false;
        }
        if (!GlobalUtil.isChineseName(name_ET.getText().toString())) {
            showErrorTips("姓名格式不正确，请输入2~10位中文字符");
            return false;
        }
        if (TextUtils.isEmpty(idNo_ET.getText().toString())) {
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        if (!GlobalUtil.isIdNum(idNo_ET.getText().toString())) {//身份证号
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        return true;
    }

    private void showErrorTips(String msg) {
        GlobalUtil.shortToast(msg);
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning true on ACTION_DOWN of the back key consumes it. Every other key and
            // action returns false and passes on.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //点击实名制弹窗的时候，不允许做次级返回事件
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onSuccessConfirm() {
        // Finishes the activity first, then refreshes the ID binding and user info for whoever
        // listens.
        finishActivity();
        refreshIdCardBind();
        refreshUserInfo();
    }

    /**
     * Decides what leaving the screen does. If from is 0 and the user is already real-named,
     * the activity finishes.
     */
    public void getUserReanlName() {
        if (from == 0) {
            if (ConfigManager.getInstance().getRealNameInfoEntity() != null) {
                if (!ConfigManager.getInstance().getRealNameInfoEntity().isRealname()) {
                    //非实名制情况下，显示提示
                    if (ConfigManager.getInstance().getAllOfPlayTime() != null) {
                        // The string is parsed with Integer.valueOf, which throws
                        // NumberFormatException on non-numeric text. Two integer divisions by 60
                        // make the threshold 3600: "3599" gives 59 and falls through, while "3600"
                        // gives 60 and shows the tips.
                        if (Integer.valueOf(ConfigManager.getInstance().getAllOfPlayTime()) / 60 >= 60) {
                            showRealNameTips(RealNameTipsFragment._REALNAME_NOT_TIME_MORE_ONE_HOURS);
                        } else {
                            // Forced verification 0 closes the whole activity. Any other value
                            // calls the base class onBackPressed, not this override, which would
                            // loop back into this method.
                            if (IdConfirmCheckResultEntity.getInstance().getForcedVerified()==0){
                                finishActivity();
                                return;
                            }
                            super.onBackPressed();

                        }
                    } else {
                        if (IdConfirmCheckResultEntity.getInstance().getForcedVerified()==0){
                            finishActivity();
                            return;
                        }
                        super.onBackPressed();
                    }
                } else {
                    finishActivity();
                }
            } else {
                // With no real-name entity loaded, the same forced-verification rule decides
                // between finishing and stepping back.
                if (IdConfirmCheckResultEntity.getInstance().getForcedVerified()==0){
                    finishActivity();
                    return;
                }
                super.onBackPressed();
            }
        } else {
            showRealNameTips(from);//弹窗不可取消，来自于用户行为的提醒
        }
    }

    @Override
    protected void onBackPressed() {
        getUserReanlName();
    }

    private void showRealNameTips(int type) {
        RealNameTipsFragment dialogToastRealName = RealNameTipsFragment.getFragmentByName(getActivity(), RealNameTipsFragment.class);
        Bundle b = new Bundle();
        // RealNameTipsFragment reads its mode from the "realname_tips_type" key.
        b.putInt("realname_tips_type", type);
        dialogToastRealName.setArguments(b);
        redirectFragment(dialogToastRealName);
    }
}
