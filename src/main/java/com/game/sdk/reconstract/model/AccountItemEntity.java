package com.game.sdk.reconstract.model;

/**
 * A row of the account page: a name and its number.
 */
public class AccountItemEntity {
    public String name;
    /**
     * The number is text as received; parse it before any arithmetic.
     */
    public String num;
}
