// Stand-in for the core library's statistics (com.gm88.gmcore): logs each event reported to it.
package com.gm88.gmcore;

import android.content.Context;
import android.util.Log;

public class GmStatistics {

    public static void onEvent(Context context, String event) {
        Log.d("GmStatistics", event + " (" + (context == null ? null : context.getClass().getSimpleName()) + ")");
    }
}
