package com.game.sdk.reconstract.model;

/**
 * The way this device last logged in (a StringConstants.LOGIN_TYPE_* value) and that account's phone.
 */
public class LoginTypeEntity {
    /**
     * Compare as text with the StringConstants.LOGIN_TYPE_* values.
     */
    public String login_type;
    public String mobile;
}
