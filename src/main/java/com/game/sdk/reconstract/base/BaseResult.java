package com.game.sdk.reconstract.base;

/**
 * Common fields of an entity parsed from a server reply.
 */
public class BaseResult {
    // first digit of the verification code that was sent, shown in the code field's hint
    public String firstNum;
}
