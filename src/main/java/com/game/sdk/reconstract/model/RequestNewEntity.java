package com.game.sdk.reconstract.model;

/**
 * Counts of unseen messages, activities and gifts (the red dots).
 */
public class RequestNewEntity {
    /**
     * 0 means no red dot for that part.
     */
    public int news;
    public int activity;
    public int gifts;
}
