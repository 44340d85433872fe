package com.game.network;

/**
 * A request handed to an HttpStack; T is the type of its parsed answer.
 */
public abstract class Request<T> {
}
