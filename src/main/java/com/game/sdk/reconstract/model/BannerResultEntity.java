package com.game.sdk.reconstract.model;

/**
 * The banner shown once a day after login.
 */
public class BannerResultEntity {
    public boolean hasBanner;
    /**
     * Both URLs start as "", not null.
     */
    public String image_url = "";
    public String link_url = "";
}
