/*
 * Requests the coupon list through CouponManager and hands the parsed list entity to the view. A
 * refusal or error only shows a toast, and the view is not told.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.uiinterface.ICouponListView;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * Loads the user's coupons for the coupon list page.
 */
public class CouponPresenter {
    private ICouponListView view;

    public CouponPresenter(ICouponListView view) {
        this.view = view;
    }

    public void doLoadCouponList() {
        CouponManager.getCouponList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply data must be a CouponListResultEntity; the cast is the only check.
                view.onLoadCouponListResult((CouponListResultEntity) data);
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }

            @Override
            public void onError(String msg) {
                // Errors and refusals are handled alike.
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
