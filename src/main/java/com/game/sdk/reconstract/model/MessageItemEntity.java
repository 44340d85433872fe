package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * A message to the user. type: 1 text (content), 2 web page (link), 3 coupon notice, 4 VIP gift notice.
 */
public class MessageItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String article_id;
    public String title;
    public String content;
    public String link;
    public int type;
    public String create_time;
    /**
     * Set by the server once the list or this message is marked read.
     */
    public boolean is_read;
}
