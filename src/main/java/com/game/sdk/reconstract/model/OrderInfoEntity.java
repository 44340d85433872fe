package com.game.sdk.reconstract.model;

/**
 * What the payment channel needs for an order: the channel ("alipay" / "wechat"), the yuan to pay
 * after the coupon, and the order text handed to the channel's SDK.
 */
public class OrderInfoEntity {
    public String pay_type;
    public int amount;
    public String pay_info;
}
