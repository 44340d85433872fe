package com.game.sdk.reconstract.model;

import java.util.List;

/**
 * The user's VIP state: level, growth (10 per yuan paid), the growth of the next level, the gifts
 * waiting and the VIP gifts themselves. Counts are numbers as text.
 */
public class VipInfoEntity {
    private String vip_level = "0";
    /**
     * Text at 10 per yuan paid, so 30 yuan gives "300"; parse it before comparing with the int
     * next_vip_growth.
     */
    private String growth = "0";
    private int next_vip_growth;
    private String wait_to_get_week_vip_gift = "0";
    private String vip_activity_count = "0";
    private String wait_to_get_upgrade_vip_gift = "0";
    /**
     * No default: null unless the answer sets it.
     */
    private List<VipGiftItemEntity> vip_gifts;

    public String getVip_level() {
        return vip_level;
    }

    public String getGrowth() {
        return growth;
    }

    public int getNext_vip_growth() {
        return next_vip_growth;
    }

    public String getWait_to_get_week_vip_gift() {
        return wait_to_get_week_vip_gift;
    }

    public String getVip_activity_count() {
        return vip_activity_count;
    }

    public String getWait_to_get_upgrade_vip_gift() {
        return wait_to_get_upgrade_vip_gift;
    }

    public List<VipGiftItemEntity> getVip_gifts() {
        return vip_gifts;
    }
}
