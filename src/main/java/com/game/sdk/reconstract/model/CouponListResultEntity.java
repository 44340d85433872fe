package com.game.sdk.reconstract.model;

import java.util.List;

/**
 * The user's usable coupons and how many more wait to be taken (a number as text).
 */
public class CouponListResultEntity {
    public List<CouponItemEntity> list;
    /**
     * A count as text, starting at "0"; parse before comparing.
     */
    public String wait_to_get_coupon = "0";
}
