package com.game.sdk.reconstract.model;

/**
 * Server answer to "is this guid / device / phone registered".
 */
public class CheckResultEntity {
    /**
     * When false, regType stays 0, none of the four types, unless the server sets it.
     */
    public boolean hasRegistered;
    // how the account was registered: 1 one-key SMS, 2 fast (guest), 3 third party, 4 phone / code
    public int regType;
}
