package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * An activity of the user centre; more_url is its page. hasRead is kept on the device.
 */
public class ActivityItemEntity implements Serializable {
    /**
     * Changing this makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String more_url;
    public boolean hasRead;
}
