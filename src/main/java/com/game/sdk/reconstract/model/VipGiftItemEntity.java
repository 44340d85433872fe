package com.game.sdk.reconstract.model;

/**
 * A VIP gift: kind "week" or "upgrade", open from vip_level; taken through
 * UserCenterManager.requestGetGiftCode(gift_id, ...).
 */
public class VipGiftItemEntity {
    public String gift_id;
    public String gift_name;
    public String gift_content;
    public String kind;
    public int vip_level;
    public boolean geted;
    public String coupon_sn;
}
