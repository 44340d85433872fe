/*
 * Declares the purchase screen's actions: loading coupons, user and phone data, and paying by each
 * method.
 */
package com.game.sdk.reconstract.presenter;

public interface INewPurchasePresenter {
    void doLoadCouponList();

    void doPayByPromotePoint();

    void doPayByCoin();

    void doPayByAlipay();

    void doPayByWechat();

    void doLoadUserInfo();

    void doLoadBindPhoneInfo();
}
