package com.game.sdk.reconstract.model;

/**
 * A gift code that the user took.
 */
public class MyGiftEntity {
    public String gift_id;
    public String gift_name;
    public String gift_content;
    public String coupon_sn;
    public String gift_end_time;
    public String get_time;
}
