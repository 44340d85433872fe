package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts: the SIM's phone number, the IP address and a stable device guid.
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getName();

    /** The SIM's own number, "" when the system does not give it. */
    public static String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) Config.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            ULogUtil.d(TAG, "[getPhoneNumber] " + e);
            return "";
        }
    }

    /** The first non-loopback IPv4 address as an unsigned number (a.b.c.d = a*2^24+..+d), "0" if none. */
    public static String getIpLongString() {
        try {
            // Interfaces are checked in the order the system lists them. Any error, including a
            // missing interface list, falls through to "0".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    byte[] b = address.getAddress();
                    if (!address.isLoopbackAddress() && b.length == 4) {
                        return String.valueOf(((b[0] & 0xffL) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff));
                    }
                }
            }
        } catch (Exception e) {
            ULogUtil.d(TAG, "[getIpLongString] " + e);
        }
        return "0";
    }

    /** ANDROID_ID, or else a random id made once and kept in the preferences. */
    public static String getGuid() {
        String guid = Settings.Secure.getString(Config.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID switches to the saved id.
        if (TextUtils.isEmpty(guid)) {
            guid = SharedPreferencesUtil.getString("gm_device_guid", null);
            if (guid == null) {
                // 32 hex characters. Saved under gm_device_guid, so the same id comes back until
                // the preferences are cleared.
                guid = UUID.randomUUID().toString().replace("-", "");
                SharedPreferencesUtil.saveString("gm_device_guid", guid);
            }
        }
        return guid;
    }
}
