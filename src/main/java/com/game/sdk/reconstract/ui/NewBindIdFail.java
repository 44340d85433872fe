/*
 * Shows the bind-failure layout with two buttons. Close finishes the whole activity, while back
 * calls the base class onBackPressed so the user can retry the binding.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NewBindIdFail extends UserBaseFragment implements View.OnClickListener{
    private static final String TAG = NewBindIdFail.class.getName();

    private RelativeLayout close,back;//关闭按钮，返回按钮

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_fail"),null,false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back = (RelativeLayout)view.findViewById(getIdByName("rl_back_gm"));
        close.setOnClickListener(this);
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both checks run on every click, but a view matches at most one id, so at most one action
        // fires.
        if (v.getId()==close.getId()){
            finishActivity();
        }
        if (v.getId()==back.getId()){
            onBackPressed();
        }
    }
}
