package com.game.sdk.reconstract.model;

/**
 * A coin payment: the order and the coins left.
 */
public class CoinPayResultEntity {
    public String order_id;
    /**
     * The coin balance after this payment, as text.
     */
    public String coins;
}
