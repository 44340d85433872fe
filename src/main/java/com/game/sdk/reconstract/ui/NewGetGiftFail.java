/*
 * Shows the gift-claim failure layout with two buttons. Close finishes the whole activity, while
 * back calls the base class onBackPressed so the previous screen shows again.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NewGetGiftFail  extends UserBaseFragment implements View.OnClickListener{
    private static final String TAG = NewGetGiftFail.class.getName();

    private RelativeLayout close,back;//关闭按钮，返回按钮

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_get_gift_failed"),null,false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back = (RelativeLayout)view.findViewById(getIdByName("rl_back_gm"));
        close.setOnClickListener(this);
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs, but a clicked view matches at most one id, so only
        // one action runs.
        if (v.getId()==close.getId()){
            finishActivity();
        }
        if (v.getId()==back.getId()){
            onBackPressed();
        }
    }
}
