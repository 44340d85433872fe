package com.game.sdk.reconstract.permission.request;

import android.app.Activity;

/**
 * false does not mean refused: the answer is still pending.
 */
public interface IRequestPermissions {
    /**
     * @return true when every permission is already granted; otherwise the system request is
     * started and its answer arrives in the activity's onRequestPermissionsResult.
     */
    boolean requestPermissions(Activity activity, String[] permissions, int requestCode);
}
