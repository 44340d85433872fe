package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;

import java.net.NetworkInterface;

/**
 * Toasts, device ids, name / ID-card checks, URL helpers and the activities' read state.
 */
public class GlobalUtil {
    private static final String TAG = GlobalUtil.class.getName();
    private static final String READ_ACTIVITY_LIST = "gm_has_read_activity_list";
    private static final String UNREAD_ACTIVITY_LIST = "gm_unread_activity_list";

    public static void shortToast(String msg) {
        // Uses the Application context, so no activity is needed. Toasts must be made on a thread
        // with a Looper, such as the main thread.
        Toast.makeText(Config.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /** The device IMEI, or the device guid where the system does not give it. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty id, or an exception such as a refused permission, falls back to the
            // device guid.
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            ULogUtil.d(TAG, "[getIMEI] " + e);
        }
        return DeviceUtil.getGuid();
    }

    /** The Wi-Fi MAC address as "AA:BB:..", "" where the system hides it. */
    public static String getLocalMacAddress(Context context) {
        try {
            // Only the "wlan0" interface is read. If it is missing or has no hardware address, the
            // result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints a byte as unsigned, so the byte -1 becomes "FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            ULogUtil.d(TAG, "[getLocalMacAddress] " + e);
        }
        return "";
    }

    /** 2 to 10 Chinese characters. */
    public static boolean isChineseName(String name) {
        // Only characters from U+4E00 to U+9FA5 are accepted, so a separator such as "·" makes the
        // check fail.
        return name != null && name.matches("[\\u4e00-\\u9fa5]{2,10}");
    }

    /** An 18-character resident ID number with a valid check character. */
    public static boolean isIdNum(String idNum) {
        if (idNum == null || !idNum.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // The first 17 digits are weighted, and the sum modulo 11 picks the check character. For
        // example, a sum of 167 gives 167 % 11 = 2, which is 'X'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * weights[i];
        }
        // A lowercase x is also accepted. Only the check character is verified, not the date or
        // area digits.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNum.charAt(17));
    }

    /** The link ready for more "&key=value" parameters. */
    public static String getRealUrl(String link) {
        // Any "?" counts, so "a?b" is returned as it is and "a" becomes "a?".
        return link.contains("?") ? link : link + "?";
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // A context that is not an activity cannot start an activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            shortToast("没有可以打开链接的应用");
        }
    }

    /** Adds the id to the read list "id1,id2," (every id followed by a comma). */
    public static void saveReadActivityId(int id) {
        String ids = SharedPreferencesUtil.getString(READ_ACTIVITY_LIST, "");
        // The leading comma lets the first id match and keeps 2 from matching 12. For example,
        // ",12,5," contains ",5," but not ",2,".
        if (!("," + ids).contains("," + id + ",")) {
            SharedPreferencesUtil.saveString(READ_ACTIVITY_LIST, ids + id + ",");
        }
    }

    /** Removes the id from the unread list (same format as the read list). */
    public static void removeUnReadActivityId(String id) {
        String ids = "," + SharedPreferencesUtil.getString(UNREAD_ACTIVITY_LIST, "");
        // For example, "3,7," becomes ",3,7,", then ",7," after removing 3, then "7,". An id that
        // is not in the list leaves it unchanged.
        SharedPreferencesUtil.saveString(UNREAD_ACTIVITY_LIST, ids.replace("," + id + ",", ",").substring(1));
    }
}
