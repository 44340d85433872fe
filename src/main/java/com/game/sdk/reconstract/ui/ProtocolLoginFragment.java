/*
 * Shows a static agreement layout whose only behaviour is a back control wired to onBackPressed;
 * the page loads no data and keeps no state.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The game service agreement (text in the layout); back returns to the login screen.
 */
public class ProtocolLoginFragment extends UserBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment manager attaches the returned view to its
        // container.
        View view = inflater.inflate(getLayoutByName("fragment_protocol_login_gm"), null, false);
        view.findViewById(getIdByName("rl_back_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }
}
