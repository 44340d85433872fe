/*
 * Displays the name and ID already stored on UserModel's current user, read when the view is
 * created, with a single close button that calls the base class onBackPressed. The text views are
 * bound in onCreateView and filled in onViewCreated, which Android calls afterwards, so setData
 * always finds them assigned.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

public class NewIdIsBinded extends UserBaseFragment implements View.OnClickListener{
    private static final String TAG = NewIdIsBinded.class.getName();

    private RelativeLayout close;//关闭按钮
    private TextView Name_TV,//姓名
            Id_TV;//身份证号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_id_info"),null,false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        Name_TV = (TextView) view.findViewById(getIdByName("tv_name_gm"));
        Id_TV = (TextView) view.findViewById(getIdByName("tv_id_gm"));
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is read at view creation, so later changes to it are not reflected until the
        // view is created again.
        setData(UserModel.getInstance().getUser());
        close.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==close.getId()){
            onBackPressed();
        }
    }

    public void setData(User user){
        // The name gets a fixed label prefix, while the second line shows getId() with no label.
        Name_TV.setText("姓名："+user.getName());
        Id_TV.setText(user.getId());
    }
}
