package com.game.sdk.reconstract.model;

/**
 * A gift of the game: gift_active_per is the share of codes left (%), user_point the points it
 * costs; geted and coupon_sn tell whether this user took it and its code.
 */
public class GiftItemEntity {
    public String gift_id;
    public String gift_name;
    public String game_icon;
    public String gift_content;
    public String gift_use_type;
    public String gift_end_time;
    /**
     * From 0 to 100: 25 means a quarter of the codes are left.
     */
    public int gift_active_per;
    public int user_point;
    public boolean geted;
    public String coupon_sn;
}
