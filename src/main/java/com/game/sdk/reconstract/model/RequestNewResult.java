/*
 * Red-dot counts under count, the result class of requestNewStatus.
 */
package com.game.sdk.reconstract.model;

public class RequestNewResult {
    public RequestNewEntity count;
}
