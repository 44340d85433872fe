package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * One of the user's coupons: deduct_amount yuan off an order of at least need_amount yuan.
 */
public class CouponItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pay_coupon_id;
    public String pay_coupon_name;
    /**
     * Whole yuan, like Purchase.amount: deduct 5 with need 50 makes a 50-yuan order cost 45.
     */
    public int deduct_amount;
    public int need_amount;
    public String end_time;
    public boolean is_expiring;
    public boolean has_get;
}
