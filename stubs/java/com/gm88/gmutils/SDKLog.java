// Stand-in for the core library's logger (com.gm88.gmutils).
package com.gm88.gmutils;

import android.util.Log;

public class SDKLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
