package com.game.sdk.reconstract.model;

/**
 * The code of a gift just taken.
 */
public class GiftCodeEntity {
    /**
     * The same code that GiftItemEntity and MyGiftEntity hold in coupon_sn.
     */
    public String coupon_sn;
}
