package com.game.sdk.reconstract.permission;

/**
 * Request codes of the SDK's permission requests.
 */
public class PermissionUtils {
    /**
     * The code passed to requestPermissions comes back with the answer in
     * onRequestPermissionsResult.
     */
    public static final int ResultCode1 = 1001;
}
