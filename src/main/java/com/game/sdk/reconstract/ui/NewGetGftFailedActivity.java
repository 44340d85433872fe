package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Hosts NewGetGiftFail: the page shown when a gift cannot be claimed.
 */
public class NewGetGftFailedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only after super.onCreate has run, as in the other hosting activities; it is this
        // activity's only content.
        initFragment(new NewGetGiftFail());
    }
}
