/*
 * Gets the order id on success, and a message on failure or cancel.
 */
package com.game.sdk.reconstract.listeners;

// 支付结果回调
public interface PurchaseCallback {
    void purchaseSuccess(String orderId);

    void purchaseFail(String msg);

    void purchaseCancel(String msg);
}
