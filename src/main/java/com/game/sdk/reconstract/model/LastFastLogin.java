package com.game.sdk.reconstract.model;

/**
 * The guest account last used for fast login on this device (UserActivity only keeps the type).
 */
public class LastFastLogin {
}
