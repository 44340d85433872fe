// Stand-in for Qiyu's notification settings (com.qiyukf.unicorn).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public boolean vibrate = true;
}
