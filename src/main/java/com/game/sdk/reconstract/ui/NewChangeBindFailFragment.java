/*
 * Reuses the bind-failure layout to show a message passed as "failMsg". The back button and the
 * hint image are hidden, so the only way out is close, which finishes the activity and returns to
 * the user center.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NewChangeBindFailFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = NewChangeBindFailFragment.class.getName();

    private RelativeLayout close, back;//关闭按钮，返回按钮
    private TextView hint_TV;
    private ImageView hint_IV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_fail"), null, false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        back = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        hint_TV = (TextView)view.findViewById(getIdByName("tv_gm_fail_hint"));
        hint_IV = (ImageView) view.findViewById(getIdByName("iv_gm_fail_hint"));
        // INVISIBLE keeps the button's layout space, so the screen lines up like the bind-failure
        // screen. Its listener is still set, but onClick ignores it.
        back.setVisibility(View.INVISIBLE);
        hint_IV.setVisibility(View.INVISIBLE);
        // Requires arguments containing "failMsg"; a fragment without arguments throws here while
        // its view is being built.
        hint_TV.setText(getArguments().getString("failMsg"));
        close.setOnClickListener(this);
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            finishActivity();
            onBacktoCenterPressed();
        }
    }
}
