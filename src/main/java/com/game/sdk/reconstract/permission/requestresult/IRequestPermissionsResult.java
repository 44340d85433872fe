package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;

/**
 * Checks the answer to a permission request made by the given activity.
 */
public interface IRequestPermissionsResult {
    /**
     * @return true when every requested permission was granted.
     */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
