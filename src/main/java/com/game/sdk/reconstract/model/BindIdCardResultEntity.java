package com.game.sdk.reconstract.model;

/**
 * Result of binding a name and ID number: status false with the reason when the check refused it.
 */
public class BindIdCardResultEntity {
    public boolean status;
    /**
     * Means something only when status is false; starts as "".
     */
    public String errortext = "";
}
