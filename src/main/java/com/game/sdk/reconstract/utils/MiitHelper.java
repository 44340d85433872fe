/*
 * Starts the OAID library with a listener. A successful callback marks OAID as supported and
 * passes the id to the optional updater, while a failing init code marks it unsupported together
 * with that code.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.game.sdk.GMSDK;

/**
 * Asks the OAID library for the device's OAID and hands it to the updater; support or a refusal is
 * recorded through GMSDK.setIsSupportOaid.
 */
public class MiitHelper {
    private static final String TAG = MiitHelper.class.getName();
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, new IIdentifierListener() {
            @Override
            public void OnSupport(String oaid) {
                GMSDK.setIsSupportOaid(true);
                // The updater may be null; the support flag is set either way.
                if (appIdsUpdater != null) {
                    appIdsUpdater.OnIdsAvalid(oaid);
                }
            }
        });
        ULogUtil.d(TAG, "[getDeviceIds] code " + code);
        // With INIT_OK nothing is recorded here, and support then depends on OnSupport being
        // called.
        if (code != MdidSdkHelper.INIT_OK) {
            GMSDK.setIsSupportOaid(false, code);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
