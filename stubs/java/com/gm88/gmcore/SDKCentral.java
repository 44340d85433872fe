// Stand-in for the core library's central object (com.gm88.gmcore): keeps the signed-in user's id
// and session that the login path hands it, and logs the lifecycle calls passed to it.
package com.gm88.gmcore;

import android.content.Intent;
import android.util.Log;

public class SDKCentral {
    private static final String TAG = "SDKCentral";
    private String userId;
    private String sessionId;

    /** null, null clears the user */
    public void setUser(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
        Log.d(TAG, "user " + userId);
    }

    /** "" when nobody is signed in */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    String getSessionId() {
        return sessionId;
    }

    boolean hasUser() {
        return userId != null;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
