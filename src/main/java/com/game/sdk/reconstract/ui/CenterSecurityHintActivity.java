package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Hosts UserCenterSecurityHintFragment: the security hint shown before switching an account without a phone.
 */
public class CenterSecurityHintActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The security hint is the only screen this activity starts with.
        initFragment(new UserCenterSecurityHintFragment());
    }
}
