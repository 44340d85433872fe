package com.game.sdk.reconstract.model;

/**
 * A gift code that the user took.
 */
public class MyGiftEntity {
    public String gift_name;
    public String coupon_sn;
}
