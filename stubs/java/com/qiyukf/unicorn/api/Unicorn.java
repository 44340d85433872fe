// Stand-in for NetEase Qiyu customer service (com.qiyukf.unicorn): available after init with an app
// key; the "service screen" is a plain dialog naming the consult source; opening it reads all
// messages, so the unread-count listeners hear 0.
package com.qiyukf.unicorn.api;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static boolean available;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        available = !TextUtils.isEmpty(appKey);
    }

    public static boolean isServiceAvailable() {
        return available;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("咨询来源：" + source.title + "\n" + source.uri)
                .setPositiveButton("关闭", null)
                .show();
        for (UnreadCountChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChange(0);
        }
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }
}
