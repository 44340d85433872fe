/*
 * Shows the bind-success layout. Either button marks the current user as no longer needing ID
 * binding, copies "name" and "idNo" from the fragment arguments onto that user, and saves it
 * through FileUserInfoManager. It then finishes the activity and returns to the user center.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.presenter.UserModel;

public class NewBindIdSuccess extends UserBaseFragment implements View.OnClickListener{
    private static final String TAG = NewBindIdSuccess.class.getName();

    private RelativeLayout close,back;//关闭按钮，返回按钮

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_success"),null,false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back = (RelativeLayout)view.findViewById(getIdByName("rl_back_gm"));
        close.setOnClickListener(this);
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==close.getId()||v.getId()==back.getId()){
            UserModel.getInstance().getUser().needBindIdCardInfo = false;
            // Requires arguments to be set; a fragment created without them throws a
            // NullPointerException on the first button press.
            UserModel.getInstance().getUser().name = getArguments().getString("name");
            UserModel.getInstance().getUser().idNo = getArguments().getString("idNo");
            // Saved only after all three fields are assigned, so the stored user carries the new
            // flag, name and ID together.
            FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
            finishActivity();
            onBacktoCenterPressed();
        }
    }
}
