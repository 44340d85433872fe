// Stand-in for the ad network SDK behind com.game.sdk.ad.ADMix: a "video" is a dialog shown on the
// game's Activity for a few seconds; without init and an Activity it refuses.
package com.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdNetwork {
    private static final String TAG = "AdNetwork";
    /** how long the stand-in's "video" plays */
    public static final long VIDEO_MILLIS = 3000;
    private static Application application;
    private static Activity activity;

    public static void init(Application app) {
        application = app;
        Log.d(TAG, "init " + app.getPackageName());
    }

    public static void attach(Activity host) {
        activity = host;
        Log.d(TAG, "ads ready on " + host.getClass().getName());
    }

    public static void showVideo(int type, final VideoListener listener) {
        if (application == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onFailed("ad network not initialised");
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("广告")
                .setMessage("视频广告（类型 " + type + "）播放中…")
                .setCancelable(false)
                .show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                listener.onCompleted();
            }
        }, VIDEO_MILLIS);
    }

    public interface VideoListener {
        void onCompleted();

        void onFailed(String reason);
    }
}
