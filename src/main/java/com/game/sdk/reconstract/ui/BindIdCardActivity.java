package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Real-name binding: the tips page leads to the form with or without phone binding.
 */
public class BindIdCardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tips page is the first screen; it leads on to the form.
        initFragment(new IdCardInfoTipsFragment());
    }
}
