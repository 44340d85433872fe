// Stand-in for Qiyu's unread-count listener (com.qiyukf.unicorn).
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
