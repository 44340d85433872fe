package com.game.sdk.reconstract.model;

/**
 * Tips for the user centre: the VIP level and how many VIP gifts wait to be taken.
 */
public class CountTipsEntity {
    public int vip_level;
    /**
     * A count as text, starting at "0"; parse before comparing.
     */
    public String wait_to_get_vip_gift = "0";
}
