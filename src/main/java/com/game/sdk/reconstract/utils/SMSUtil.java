/*
 * sendSMS hands the text to the system's default SmsManager and posts the outcome to the main
 * looper. There, the listener given at construction hears about success or failure.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

/**
 * Sends one text message and reports, on the main thread after the call, whether the system took it.
 */
public class SMSUtil {
    private static final String TAG = SMSUtil.class.getName();
    private final SMSSendResultListener listener;

    public SMSUtil(Context context, SMSSendResultListener listener) {
        this.listener = listener;
    }

    public void sendSMS(String phone, String content) {
        boolean sent;
        try {
            // No sent or delivery intents are passed, so success only means the call returned
            // without throwing, not that the message arrived.
            SmsManager.getDefault().sendTextMessage(phone, null, content, null, null);
            sent = true;
        } catch (Exception e) {
            ULogUtil.e(TAG, "[sendSMS] " + e);
            sent = false;
        }
        final boolean success = sent;
        // The result is posted even when sendSMS is called from the main thread, so the listener
        // runs after sendSMS returns; the listener must not be null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSendSuccess();
                } else {
                    listener.onSendFailed();
                }
            }
        });
    }

    public interface SMSSendResultListener {
        void onSendSuccess();

        void onSendFailed();
    }
}
