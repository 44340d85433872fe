/*
 * On creation this activity shows a VipInfoDetailFragment as its content through
 * BaseActivity.initFragment.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Hosts VipInfoDetailFragment: the VIP page.
 */
public class NewVipCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(new VipInfoDetailFragment());
    }
}
