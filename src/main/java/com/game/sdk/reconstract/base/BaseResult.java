package com.game.sdk.reconstract.base;

/**
 * Common fields of an entity parsed from a server reply.
 */
public class BaseResult {
    // first digits of the phone number that a verification code was sent to
    public String firstNum;
}
