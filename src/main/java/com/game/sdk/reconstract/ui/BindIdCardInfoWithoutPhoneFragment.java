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

/**
 * 绑定身份证信息
 */
public class BindIdCardInfoWithoutPhoneFragment extends UserBaseFragment implements View.OnClickListener,PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private RelativeLayout close_RL;
    private TextView confirm_TV;
    private String cur_phone_number = "";
    private EditText name_ET,idNo_ET;
    private int from = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // A missing or zero "from" argument leaves from at 0, which getUserReanlName treats as
            // the default close path.
            if(getArguments().getInt("from") != 0){
                from = getArguments().getInt("from");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_id"),null,false);
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        confirm_TV = view.findViewById(getIdByName("tv_bind_id_btn_gm"));
        name_ET = view.findViewById(getIdByName("et_bind_id_name_gm"));
        idNo_ET = view.findViewById(getIdByName("et_bind_id_gm"));
        close_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The root view must be focusable to receive key events; otherwise backlistener would
        // never see the back key.
        view.setOnKeyListener(backlistener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close_RL.getId()) {
            getUserReanlName();
        } else if(v.getId() == confirm_TV.getId()) {
            //实名认证
            goToBindIdInfo();
        }
    }


    private void goToBindIdInfo() {
        if(checkInput()) {
            UserCenterManager.bindIdCardInfo(name_ET.getText().toString().trim(), idNo_ET.getText().toString().trim(), "", "", new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    BindIdCardResultEntity entity = (BindIdCardResultEntity) data;
                    if(entity.status) {
                        // The success page opens with the entered name and ID.
                        NewBindIdSuccess newBindIdSuccess = NewBindIdSuccess.getFragmentByName(baseActivity,NewBindIdSuccess.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name",name_ET.getText().toString().trim());
                        bundle.putString("idNo",idNo_ET.getText().toString().trim());
                        newBindIdSuccess.setArguments(bundle);
                        redirectFragment(newBindIdSuccess);
                        // Real-name info is refreshed only when binding succeeded; null is passed
                        // as the callback.
                        UserCenterManager.getUserRealNameInfo(null);
                    } else {
                        GlobalUtil.shortToast(entity.errortext);
                        redirectFragment(NewBindIdFail.getFragmentByName(getActivity(), NewBindIdFail.class));
                    }
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    // A request failure goes to the failure page with no message.
                    NewBindIdFail newBindIdFail = NewBindIdFail.getFragmentByName(getActivity(),NewBindIdFail.class);
                    redirectFragment(newBindIdFail);
                }
            });
        }
    }

    private boolean checkInput() {
        if(TextUtils.isEmpty(name_ET.getText().toString())) {
            showErrorTips("请输入姓名");
            return false;
        }
        if(!GlobalUtil.isChineseName(name_ET.getText().toString())) {
            showErrorTips("姓名格式不正确，请输入2~10位中文字符");
            return false;
        }
        if(TextUtils.isEmpty(idNo_ET.getText().toString())) {
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        if(!GlobalUtil.isIdNum(idNo_ET.getText().toString())) {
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

    @Override
    public void onSuccessConfirm() {
        // The activity is finished first, then the ID-card and user info refreshes run.
        finishActivity();
        refreshIdCardBind();
        refreshUserInfo();
    }
    /**
     * With from set, the tips page for that type always opens. With from at 0, an unverified user
     * whose total play time reaches 3600 s gets tips type 1101. Otherwise forced-verified 0
     * finishes the activity and any other value goes back through the base onBackPressed.
     */
    public void getUserReanlName(){

        if(from == 0) {
            if(ConfigManager.getInstance().getRealNameInfoEntity()!=null){
                // If real-name info exists and the user is already verified, the activity finishes.
                if ((ConfigManager.getInstance().getRealNameInfoEntity() != null && !ConfigManager.getInstance().getRealNameInfoEntity().isRealname())) {
                    if(ConfigManager.getInstance().getAllOfPlayTime()!=null){
                        // Integer.valueOf throws on a non-numeric play time. Example: 3600 gives
                        // num 60, which reaches the 60 threshold.
                        int num = Integer.valueOf(ConfigManager.getInstance().getAllOfPlayTime())/60 ;
                        if( num >= 60){
                            showRealNameTips(RealNameTipsFragment._REALNAME_NOT_TIME_MORE_ONE_HOURS);
                        }else {
                            if(IdConfirmCheckResultEntity.getInstance().getForcedVerified()==0){
                                finishActivity();
                            }else {
                                super.onBackPressed();
                            }
                        }
                    }else {
                        if(IdConfirmCheckResultEntity.getInstance().getForcedVerified()==0){
                            finishActivity();
                        }else {
                            super.onBackPressed();
                        }
                    }
                }else {
                    finishActivity();
                }
            }else {
                if(IdConfirmCheckResultEntity.getInstance().getForcedVerified()==0){
                    finishActivity();
                }else {
                    super.onBackPressed();
                }
            }
        }else {
            showRealNameTips(from);
        }
    }

    @Override
    protected void onBackPressed() {
        getUserReanlName();
    }

    private void showRealNameTips(int type) {
        RealNameTipsFragment dialogToastRealName = RealNameTipsFragment.getFragmentByName(getActivity(),RealNameTipsFragment.class);
        Bundle bundle = new Bundle();
        // The tips page reads its variant from "realname_tips_type": either the caller's from
        // value or 1101.
        bundle.putInt("realname_tips_type",type);
        dialogToastRealName.setArguments(bundle);
        redirectFragment(dialogToastRealName);
    }
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Back key down events are consumed and do nothing, so this view closes only through
            // the close button or onBackPressed.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        }
    };
}
