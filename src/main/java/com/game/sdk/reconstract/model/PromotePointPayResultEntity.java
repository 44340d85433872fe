package com.game.sdk.reconstract.model;

/**
 * A promote-point payment: the order and the points left.
 */
public class PromotePointPayResultEntity {
    public String order_id;
    /**
     * The User.promote_coins balance after this payment, as text.
     */
    public String promote_coins;
}
