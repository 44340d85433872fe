/*
 * Callback through which a coupon list view receives its loaded result.
 */
package com.game.sdk.reconstract.uiinterface;

import com.game.sdk.reconstract.model.CouponListResultEntity;

public interface ICouponListView {
    void onLoadCouponListResult(CouponListResultEntity entity);
}
