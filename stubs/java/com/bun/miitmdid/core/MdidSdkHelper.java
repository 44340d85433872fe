// Stand-in for the MSA OAID library (com.bun.miitmdid): answers an OAID derived from the device's
// ANDROID_ID through the listener, or an error code.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_OK = 0;
    /** JLibrary.InitEntry was not called */
    public static final int INIT_ERROR_NOT_LOADED = 1;
    /** the device has no id to derive an OAID from */
    public static final int INIT_ERROR_NO_DEVICE_ID = 2;

    public static int InitSdk(Context context, IIdentifierListener listener) {
        if (!JLibrary.loaded) {
            return INIT_ERROR_NOT_LOADED;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return INIT_ERROR_NO_DEVICE_ID;
        }
        // Unlike the MSA library, this stub derives the OAID from ANDROID_ID.
        listener.OnSupport(UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString());
        return INIT_OK;
    }
}
