/*
 * Passes the base Context to GMSDK as soon as it is attached, before onCreate runs. onCreate then
 * hands the Application itself to GMSDK.initApp.
 */
package com.game.example;

import android.app.Application;
import android.content.Context;

import com.game.sdk.GMSDK;

/**
 * The game's Application: starts the SDK.
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GMSDK.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GMSDK.initApp(this);
    }
}
