/*
 * Shows a warning that urges the user to bind a phone before switching account, with three
 * actions. Bind opens the register-or-bind screen in bind mode. Confirm finishes the screen,
 * removes the float window, closes the user center through the callback UserCenterFragment
 * registered, logs out and has the platform switch account. Close only finishes.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.UserCenterManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

public class UserCenterSecurityHintFragment extends UserBaseFragment implements View.OnClickListener {

    TextView hint_TV,confirm_TV,bind_TV;
    RelativeLayout close_RL;
    private LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_usercenter_security_hint"), null, false);
        confirm_TV = view.findViewById(getIdByName("tv_to_login"));
        bind_TV =  view.findViewById(getIdByName("tv_to_bind_phone"));
        hint_TV =  view.findViewById(getIdByName("tv_hint"));
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        return view;
    }

    //初始化数据监听器
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        setData();
    }

    private void setData() {
        SpannableStringBuilder builder = new SpannableStringBuilder("        强烈建议您绑定手机,以免账号丢失");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D9001B"));
        // Characters 0 to 11, which are the eight leading spaces and the first four characters of
        // the text, keep the default colour; the span colours index 12 through the end.
        builder.setSpan(span,12,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint_TV.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // Passes the same bind-mode argument that UserCenterFragment uses for phone binding.
        if(v.getId() == bind_TV.getId()){
            RegisterOrBindFragment newBindPhoneFragment = RegisterOrBindFragment.getFragmentByName(getActivity(),RegisterOrBindFragment.class);
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
            newBindPhoneFragment.setArguments(bundle);
            redirectFragment(newBindPhoneFragment);
        }
        if(v.getId() == confirm_TV.getId()){
            finishActivity();
            FloatWindow.destroy();
            // The callback exists only after a user-center fragment has registered it, hence the
            // null check. Its onClosed finishes that screen's activity before the logout runs.
            if (UserCenterManager.getUserCallback() != null ) {
                UserCenterManager.getUserCallback().onClosed();
            }
            UserPresenter.logoutAccount(getActivity());
            Platform.getInstance().switchCount();
        }
        if(v.getId() == close_RL.getId()){
            finishActivity();
            return;
        }
    }
}
