package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.reconstract.manager.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App and package helpers: the foreground activity, which login entries the server allows,
 * installing the QQ-login plugin.
 */
public class AppInfoUtils {
    private static final String TAG = AppInfoUtils.class.getName();

    /** Class name of the activity now in the foreground (null when none of ours is). */
    public static String getTopActivity(Context context) {
        return CrashHandler.getInstance().getTopActivity();
    }

    /** Quick (fast) login only when the server allows it; the other ways stay offered. */
    public static void showLoginTypes(View quickLogin, View otherWays) {
        // Quick login is visible only when the config allows it.
        quickLogin.setVisibility(ConfigManager.getInstance().isUseFastLogin() ? View.VISIBLE : View.GONE);
        otherWays.setVisibility(View.VISIBLE);
    }

    /** QQ only when the server names a way to do it ("1" app plugin, "0" web). */
    public static void showOtherWaysLoginTypes(View qq, View weibo, View sms) {
        // Any other value, null included, hides QQ.
        String qqType = ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP();
        qq.setVisibility("1".equals(qqType) || "0".equals(qqType) ? View.VISIBLE : View.GONE);
        weibo.setVisibility(View.VISIBLE);
        sms.setVisibility(View.VISIBLE);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false. Other exceptions are passed on.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Copies the asset to destDir/destFile. */
    public static void copy(Context context, String assetName, String destDir, String destFile) {
        File dir = new File(destDir);
        // The result of mkdirs is ignored. If the directory cannot be made, opening the output
        // fails and is only logged.
        dir.mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, destFile))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset, which stops the loop. Errors are logged
            // only; the caller is not told, and a partly written file may remain.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            ULogUtil.e(TAG, "[copy] " + assetName + ": " + e);
        }
    }

    public static void installApp(String apkPath, Context context) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            GlobalUtil.shortToast("安装包不存在");
            return;
        }
        // The file stays in the app's own storage, where no other app can replace it; the
        // installer may only read it.
        apk.getParentFile().setExecutable(true, false);
        apk.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the intent, the failure is logged and shown as a toast.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ULogUtil.e(TAG, "[installApp] " + e);
            GlobalUtil.shortToast("无法安装：" + apkPath);
        }
    }

    /** Hints at the first digit(s) of the code sent and puts the cursor in the field. */
    public static void setETHindAndFocusable(EditText editText, String firstNum) {
        // A null or empty firstNum gives the plain hint. For example, firstNum "3" gives
        // "请输入以3开头的验证码".
        editText.setHint(TextUtils.isEmpty(firstNum) ? "请输入验证码" : "请输入以" + firstNum + "开头的验证码");
        // The view is made focusable first, because requestFocus does nothing on a view that is
        // not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
