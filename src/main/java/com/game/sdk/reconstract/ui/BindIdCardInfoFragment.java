package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * 绑定身份证信息
 */
public class BindIdCardInfoFragment extends UserBaseFragment implements View.OnClickListener,PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private RelativeLayout close_RL;
    private TextView errorTips_TV;
    private TextView confirm_TV,phoneOrVCodeTips_TV,title_TV;
    private EditText name_ET,idNo_ET,phoneAndVerifyCode_ET;
    private CountDownButton sendCodeButton_CDB;
    private LinearLayout phoneContainer_LL;
    private String cur_phone_number = "";
    private BindIdCardSuccessDialogFragment dialogFragment;
    private CountDownButton.TimeEndListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_card_info_guaimao"),null,false);
        close_RL = view.findViewById(getIdByName("rl_id_card_info_tips_close_gm"));
        errorTips_TV = view.findViewById(getIdByName("tv_bind_id_card_error_tips_gm"));
        confirm_TV = view.findViewById(getIdByName("tv_bind_id_card_confirm_gm"));
        phoneOrVCodeTips_TV = view.findViewById(getIdByName("tv_bind_id_card_phone_gm"));
        title_TV = view.findViewById(getIdByName("tv_id_card_info_tips_title_gm"));
        name_ET = view.findViewById(getIdByName("et_bind_id_card_name"));
        idNo_ET = view.findViewById(getIdByName("et_bind_id_card_number_gm"));
        phoneAndVerifyCode_ET = view.findViewById(getIdByName("et_bind_id_card_phone_number"));
        sendCodeButton_CDB = view.findViewById(getIdByName("cdb_bind_id_card_sendCode_gm"));
        phoneContainer_LL = view.findViewById(getIdByName("ll_bind_id_card_phone_container"));
        close_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        sendCodeButton_CDB.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title_TV.setText("实名认证");
        // The phone and code row is shown only for users who still need binding; INVISIBLE keeps
        // its space in the layout rather than collapsing it.
        phoneContainer_LL.setVisibility(UserModel.getInstance().userNeedBind()?View.VISIBLE:View.INVISIBLE);
        initDialog();
        listener = new CountDownButton.TimeEndListener() {
            @Override
            public void onTimeEnd() {
                phoneOrVCodeTips_TV.setText("手机号：");
                phoneAndVerifyCode_ET.setHint("请输入手机号");
                // When the countdown ends, the field goes back to asking for a phone number and
                // the stored number is cleared, so a code typed after expiry is sent with an empty
                // phone.
                cur_phone_number = "";
            }
        };
        sendCodeButton_CDB.setListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close_RL.getId()) {
            finishActivity();
        } else if(v.getId() == sendCodeButton_CDB.getId()) {
            //发送验证码
            if(TextUtils.isEmpty(phoneAndVerifyCode_ET.getText().toString())) {
                showErrorTips("请输入手机号");
                return;
            }
            if(RegisterPresenter.checkPhone(phoneAndVerifyCode_ET.getText().toString())) {
                cur_phone_number = phoneAndVerifyCode_ET.getText().toString().trim();
                // After a send succeeds, the same field switches from holding the phone number to
                // holding the verification code, and cur_phone_number keeps the number that was
                // actually sent.
                postVerifyCode(phoneAndVerifyCode_ET);
            } else {
                showErrorTips("请输入正确的手机号");
            }
        } else if(v.getId() == confirm_TV.getId()) {
            //实名认证
            goToBindIdInfo();
        }
    }

    private void postVerifyCode(final EditText code) {
        RegisterManager.postGetVerifyCodeByType(cur_phone_number, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                GlobalUtil.shortToast("验证码发送成功~");
                // Calling the button's own click handler with a throwaway view starts its
                // countdown; while it runs, the field is in code mode until onTimeEnd switches it
                // back.
                sendCodeButton_CDB.onClick(new View(baseActivity));
                phoneAndVerifyCode_ET.setText("");
                phoneOrVCodeTips_TV.setText("验证码：");
                BaseResult baseResult = (BaseResult) data;
                AppInfoUtils.setETHindAndFocusable(code, baseResult.firstNum);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void goToBindIdInfo() {
        if(checkInput()) {
            // The phone field's text is passed as the verification code; that only holds once a
            // code was sent, since before that the field still holds a phone number.
            UserCenterManager.bindIdCardInfo(name_ET.getText().toString().trim(), idNo_ET.getText().toString().trim(), cur_phone_number, phoneAndVerifyCode_ET.getText().toString().trim(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    BindIdCardResultEntity entity = (BindIdCardResultEntity) data;
                    if(entity.status) {
                        // The dialog is shown only when the server reports success; a failed
                        // status shows its error text and leaves the form open.
                        dialogFragment.show(baseActivity.getFragmentManager(),"bind_id_info_result");
                        UserCenterManager.getUserRealNameInfo(null);
                    } else {
                        GlobalUtil.shortToast(entity.errortext);
                    }
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    GlobalUtil.shortToast(msg);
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
            showErrorTips("身份证号格式不正确~");
            return false;
        }
        // When the phone row is shown, a code sent to a number must be typed in; otherwise an
        // empty field passes and empty values go to the server.
        if(UserModel.getInstance().userNeedBind() && (TextUtils.isEmpty(phoneAndVerifyCode_ET.getText().toString()) || TextUtils.isEmpty(cur_phone_number))) {
            showErrorTips("请输入验证码");
            return false;
        }
        return true;
    }

    private void showErrorTips(String msg) {
        errorTips_TV.setVisibility(View.VISIBLE);
        errorTips_TV.setText(msg);
        // Each error starts its own 2000 ms hide timer, so an earlier timer can hide a newer
        // message before its full 2 seconds are up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                errorTips_TV.setVisibility(View.INVISIBLE);
            }
        },2000);
    }

    private void initDialog() {
        // The dialog is created once per fragment instance and reuses this fragment as its confirm
        // listener.
        if(dialogFragment == null) {
            dialogFragment = new BindIdCardSuccessDialogFragment();
            dialogFragment.setListener(this);
        }
    }

    @Override
    public void onSuccessConfirm() {
        finishActivity();
        refreshIdCardBind();
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is logged with "0" on resume and "1" on pause, so each visible period
        // is a matching pair.
        logMyPageName("card_bind_view","0");
    }

    @Override
    public void onPause() {
        super.onPause();
        logMyPageName("card_bind_view","1");
    }
}
