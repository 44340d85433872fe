/*
 * Judges the result of a runtime permission request and, when anything was refused, shows a dialog
 * whose confirm button opens this app's system details page. One shared instance serves all
 * callers.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks a permission answer; when something was refused it offers to open the app's settings page.
 */
public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {
    private static final RequestPermissionsResultSetApp instance = new RequestPermissionsResultSetApp();

    public static RequestPermissionsResultSetApp getInstance() {
        return instance;
    }

    @Override
    public boolean doRequestPermissionsResult(final Activity activity, String[] permissions, int[] grantResults) {
        // An empty result array counts as refused, so it also shows the dialog.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every entry is checked: {GRANTED, DENIED} ends as false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("部分权限未开启，可在应用设置中开启后再使用。")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "package:" URI picks this app's own details page.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName())));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
        // Returned at once; the user's choice in the dialog is not awaited.
        return granted;
    }
}
