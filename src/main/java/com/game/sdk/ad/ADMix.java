package com.game.sdk.ad;

import android.app.Activity;
import android.app.Application;

import com.adnetwork.AdNetwork;
import com.game.sdk.ad.callback.AdCallBack;

/**
 * The SDK's ad entry: starts the ad network and reports each video ad to the game's AdCallBack.
 */
public class ADMix {
    /**
     * A single callback serves every ad. Results go to whichever callback is set when the video
     * ends, and are dropped when none is set.
     */
    private static AdCallBack adCallBack;

    public static void initApp(Application application) {
        AdNetwork.init(application);
    }

    /** Ads can be shown after this (called once the server's ad settings have arrived). */
    public static void initMainActivity(Activity activity) {
        AdNetwork.attach(activity);
    }

    public static void setAdCallBack(AdCallBack callBack) {
        adCallBack = callBack;
    }

    public static void showVideoAD(int adType, final String extraInfo) {
        AdNetwork.showVideo(adType, new AdNetwork.VideoListener() {
            @Override
            public void onCompleted() {
                if (adCallBack != null) {
                    // Completion reports the extraInfo given to showVideoAD, not a value from the
                    // ad network.
                    adCallBack.onVideoComplete(extraInfo);
                }
            }

            @Override
            public void onFailed(String reason) {
                if (adCallBack != null) {
                    adCallBack.onAdFailed(reason);
                }
            }
        });
    }
}
