package com.game.sdk.reconstract.model;

/**
 * Whether real-name verification is forced (0 = not forced), as the server's config says.
 */
public class IdConfirmCheckResultEntity {
    private static final IdConfirmCheckResultEntity instance = new IdConfirmCheckResultEntity();

    /**
     * The one shared instance is written by UserCenterManager.getLocalConfig; it stays 0 until
     * that succeeds.
     */
    public int forcedVerified;

    public static IdConfirmCheckResultEntity getInstance() {
        return instance;
    }

    public int getForcedVerified() {
        return forcedVerified;
    }
}
