package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;

import java.util.List;

/**
 * The purchase screen as NewPurchasePresenter sees it.
 */
public interface IPurchaseView {
    Context getContext();

    Purchase getPurchase();

    int getCoins();

    // id of the chosen coupon, "" for none
    String getCouponId();

    /**
     * The coupons for this order, plus the one to preselect.
     */
    void onLoadCouponListResult(List<CouponItemEntity> coupons, CouponItemEntity defaultCoupon);

    void dismissLoading();

    void onPaySuccess(String orderId, String balance);

    void onPayFailed();

    /**
     * The user backed out of paying, as opposed to onPayFailed.
     */
    void onPayCancle();

    void onLoadUserInfoSuccess();
}
