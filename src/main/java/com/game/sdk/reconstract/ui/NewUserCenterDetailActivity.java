package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Hosts NewUserCenterDetailFragment: account detail (avatar, name, password, phone, ID).
 */
public class NewUserCenterDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added once the base onCreate has run; it is this activity's only content.
        initFragment(new NewUserCenterDetailFragment());
    }
}
