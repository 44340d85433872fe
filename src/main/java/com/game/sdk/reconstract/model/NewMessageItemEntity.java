package com.game.sdk.reconstract.model;

/**
 * A message of the message list (the fields are MessageItemEntity's).
 */
public class NewMessageItemEntity extends MessageItemEntity {
    /**
     * The subclass has its own serialVersionUID; changing it breaks its saved copies.
     */
    private static final long serialVersionUID = 1L;
}
