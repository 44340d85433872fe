/*
 * The single instance is installed through init in front of the previous default handler, and it
 * tracks the resumed activity through lifecycle callbacks. set records the user and role fields.
 * When a thread dies, uncaughtException builds one report from these values, logs it, appends it
 * to the file and passes the crash on.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes uncaught crashes to the app's file "gm_crash.log" together with the user / role it was
 * given and the activity in the foreground, then hands the crash on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;
    private String topActivity;
    private String userInfo = "";

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application app) {
        // Skips when this handler is already installed, so a second init does not save this
        // handler as its own predecessor and then call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // Registers the callbacks once per Application, so a repeated init with the same app adds
        // no second set.
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = activity.getClass().getName();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Cleared only when the paused activity is the recorded one, so a report
                    // written between two screens shows null rather than a stale name.
                    if (activity.getClass().getName().equals(topActivity)) {
                        topActivity = null;
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public void set(String account, String userId, String sessionId, String roleId, String zoneId) {
        // Replaces the whole previous line, and null arguments appear as "null"; before any call
        // the report carries the empty initial value.
        userInfo = "account=" + account + " userId=" + userId + " sessionId=" + sessionId
                + " roleId=" + roleId + " zoneId=" + zoneId;
    }

    String getTopActivity() {
        return topActivity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        String report = new Date() + " thread=" + thread.getName() + " activity=" + topActivity + " "
                + userInfo + "\n" + trace + "\n";
        ULogUtil.e(TAG, report);
        // Without init there is no Application, so the report only reaches the log.
        if (application != null) {
            // MODE_APPEND keeps earlier crashes in the file, and each report ends with a newline
            // after its stack trace.
            try (OutputStream out = application.openFileOutput("gm_crash.log", Context.MODE_APPEND)) {
                out.write(report.getBytes("UTF-8"));
            } catch (Exception io) {
                ULogUtil.e(TAG, "[uncaughtException] cannot write the log: " + io);
            }
        }
        // Passing the crash to the saved handler lets the platform's usual crash handling run;
        // with none saved, the thread just ends after the report.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
