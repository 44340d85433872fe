/*
 * Starts a payment. doPay passes a signed-in user's order on to PurchaseActivity; otherwise it
 * reports failure to the game and opens login. getCoins refreshes the account and pushes the coin
 * balance to a purchase screen. coinsPay hands a coin payment to a NewPurchasePresenter bound to
 * the hosting activity.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.PurchaseBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

/**
 * Entry of the purchase job: Platform hands the game's order here, the purchase screen does the rest.
 */
public class PurchasePresenter {
    private static final String TAG = PurchasePresenter.class.getName();
    /**
     * Intent key under which PurchaseActivity finds the order.
     */
    public static final String EXTRA_PURCHASE = "data_for_purchase_activity_purchase";

    // the NowPay plug-in takes the WeChat payments
    public static void initNowPay(Activity activity) {
        IpaynowPlugin.getInstance().init(activity);
    }

    public static void doPay(Activity activity, Purchase purchase) {
        ULogUtil.d(TAG, "[doPay] " + purchase.getProductName());
        // Without a token the order is dropped here: the game's purchase callback, if set, gets a
        // failure and the login screen opens. Nothing here retries the order after login.
        if (!UserModel.getInstance().isLogin()) {
            GlobalUtil.shortToast("请先登录");
            if (CallbackManager.getPurchaseCallback() != null) {
                CallbackManager.getPurchaseCallback().purchaseFail("请先登录");
            }
            UserPresenter.showLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchase);
        activity.startActivity(intent);
    }

    public static void getCoins(final PurchaseBaseFragment fragment) {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply is merged only if its uid matches the held user. The coin count is
                // then read back from UserModel as a string and parsed as a decimal int.
                UserModel.getInstance().setUserInfo((User) data);
                fragment.setCoins(Integer.parseInt(UserModel.getInstance().getUser().getCoins()));
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    // pays the order of the hosting purchase screen with coins
    public static void coinsPay(PurchaseBaseFragment fragment) {
        ((BaseActivity) fragment.getActivity()).showLoading("正在支付...");
        // The hosting activity must be a BaseActivity for the loading box and an IPurchaseView for
        // the presenter. The loading box is shown before the presenter starts.
        new NewPurchasePresenter((IPurchaseView) fragment.getActivity()).doPayByCoin();
    }
}
