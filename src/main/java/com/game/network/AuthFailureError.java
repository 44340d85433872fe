package com.game.network;

/**
 * No authorisation token could be found or made for a request.
 */
public class AuthFailureError extends Exception {
}
