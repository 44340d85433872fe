package com.game.sdk.reconstract.base;

import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

/**
 * The user centre's "new" flags for gifts and messages; a page clears its flag when it is opened,
 * and the float window shows its red dot while any flag is set.
 */
public class CountTipsEntityHolder {
    private static boolean giftUpdate;
    private static boolean messageUpdate;

    public static void updateGiftUpdateStatus(boolean hasUpdate) {
        giftUpdate = hasUpdate;
        // The flag is stored before the dot is refreshed, so the window reads the new value
        // through hasUpdate.
        FloatWindow.getInstance(null).setRedDot();
    }

    public static void updateMessageUpdateStatus(boolean hasUpdate) {
        messageUpdate = hasUpdate;
        FloatWindow.getInstance(null).setRedDot();
    }

    public static boolean hasUpdate() {
        return giftUpdate || messageUpdate;
    }
}
