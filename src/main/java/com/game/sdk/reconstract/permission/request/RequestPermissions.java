/*
 * Checks each requested permission, leaving out storage where it no longer applies, and asks the
 * system only for the ones still missing. The boolean tells the caller whether to go on now or
 * wait for onRequestPermissionsResult. There is one shared instance with no state.
 */
package com.game.sdk.reconstract.permission.request;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted. External-storage permissions are left out on Android 13+
 * for apps targeting it, where the system no longer grants them.
 */
public class RequestPermissions implements IRequestPermissions {
    private static final RequestPermissions instance = new RequestPermissions();

    public static RequestPermissions getInstance() {
        return instance;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Both the device and the app's target must be API 33 or higher; if either is lower,
        // storage permissions are checked like any other.
        boolean noStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean storage = Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
            // Example: on Android 13 with target 33, [READ_EXTERNAL_STORAGE, CAMERA] with the
            // camera denied → only CAMERA is requested.
            if (!(noStorage && storage)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request code comes back unchanged in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
