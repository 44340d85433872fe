/*
 * Posts to coupon/list with no parameters; on success the callback gets a CouponListResultEntity.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CouponListResultEntity;

/**
 * The signed-in user's coupons.
 */
public class CouponManager {

    public static void getCouponList(HttpRequestCallback callback) {
        HttpProxy.post("coupon/list", null, CouponListResultEntity.class, callback);
    }
}
