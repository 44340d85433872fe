/*
 * Opens NewKFH5Fragment with its VIP flag set, so the shared customer-service screen runs in VIP
 * form.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * VIP customer service: hosts NewKFH5Fragment in its VIP form.
 */
public class VipCustomerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewKFH5Fragment fragment = new NewKFH5Fragment();
        Bundle bundle = new Bundle();
        // The arguments are attached before initFragment hands the fragment over.
        bundle.putBoolean(NewKFH5Fragment.ARG_IS_VIP, true);
        fragment.setArguments(bundle);
        initFragment(fragment);
    }
}
