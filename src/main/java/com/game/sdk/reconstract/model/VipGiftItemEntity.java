package com.game.sdk.reconstract.model;

/**
 * A VIP gift, taken through UserCenterManager.requestGetGiftCode(gift_id, ...).
 */
public class VipGiftItemEntity {
    public String gift_id;
    public String gift_name;
    public String gift_content;
    /**
     * When true, coupon_sn holds the code taken.
     */
    public boolean geted;
    public String coupon_sn;
}
