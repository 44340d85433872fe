package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 补充信息类型选择界面
 */
public class BindTypeChooseFragment extends UserBaseFragment implements View.OnClickListener {
    private RelativeLayout close_RL;
    private LinearLayout normal_LL,qq_LL,weibo_LL;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_account_bind_type_choose"),null,false);
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        normal_LL = view.findViewById(getIdByName("ll_account_bind_type_normal"));
        qq_LL = view.findViewById(getIdByName("ll_account_bind_type_qq"));
        weibo_LL = view.findViewById(getIdByName("ll_account_bind_type_weibo"));
        close_RL.setOnClickListener(this);
        normal_LL.setOnClickListener(this);
        qq_LL.setOnClickListener(this);
        weibo_LL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The close button leads back to the user center rather than finishing the activity.
        if(v.getId() == close_RL.getId()) {
            goToUserCenter();
        } else if(v.getId() == normal_LL.getId()) {
            bindAccount();
        } else if(v.getId() == qq_LL.getId()) {
            qqLogin();
        } else if(v.getId() == weibo_LL.getId()) {
            weiboLogin();
        }
    }

    private void goToUserCenter() {
        UserCenterFragment userCenterFragment = UserCenterFragment.getFragmentByName(baseActivity,UserCenterFragment.class);
        redirectFragment(userCenterFragment);
    }

    private void bindAccount() {
        RegisterOrBindFragment accountRegisterFragment = RegisterOrBindFragment.getFragmentByName(baseActivity,RegisterOrBindFragment.class);
        Bundle bundle = new Bundle();
        // A register type of 2 opens the register page for binding an account instead of creating
        // a new one.
        bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
        accountRegisterFragment.setArguments(bundle);
        redirectFragment(accountRegisterFragment);
    }

    private void qqLogin() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity,ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        // The QQ and Weibo entries open the same third-party login page and differ only in type, 1
        // for QQ and 2 for Weibo; both pass action 4.
        bundle.putInt("type",1);
        bundle.putInt("action",4);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    private void weiboLogin() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity,ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        bundle.putInt("action",4);
        // Arguments are set before the redirect, so the target page reads them when it is created.
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }
}
