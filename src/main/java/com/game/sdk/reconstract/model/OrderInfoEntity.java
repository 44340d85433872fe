package com.game.sdk.reconstract.model;

/**
 * What the payment channel needs for an order: the order text handed to the channel's SDK.
 */
public class OrderInfoEntity {
    /**
     * Handed unchanged to Alipay's PayTask or to IpaynowPlugin.
     */
    public String pay_info;
}
