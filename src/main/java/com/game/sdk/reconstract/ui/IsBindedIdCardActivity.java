package com.game.sdk.reconstract.ui;

import android.os.Bundle;

/**
 * Shows the name and ID number already bound to the account.
 */
public class IsBindedIdCardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(new NewIdIsBinded());
    }
}
