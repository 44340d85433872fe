/*
 * Reuses the bind-success layout with its text replaced by a fixed success message and the back
 * button hidden. Close finishes the activity and returns to the user center.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NewChangeBindSuccessFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = NewChangeBindSuccessFragment.class.getName();

    private RelativeLayout close, back;//关闭按钮，返回按钮
    private TextView hint_TV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_success"), null, false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        hint_TV = (TextView)view.findViewById(getIdByName("tv_new_gm_success"));
        hint_TV.setText("修改成功");
        close.setOnClickListener(this);
        // No listener is set on the hidden back button, and onClick handles close only.
        back.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId() ) {
            finishActivity();
            onBacktoCenterPressed();
        }
    }
}
