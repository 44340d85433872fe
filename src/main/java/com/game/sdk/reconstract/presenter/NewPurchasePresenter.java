/*
 * Drives the purchase screen. It takes the order and the view from an IPurchaseView, sends payment
 * and lookup requests to the manager classes, and reports each outcome back to the view. Coin and
 * promotion-point payments use inline HTTP callbacks that also store the returned balance in
 * UserModel. Alipay and WeChat payments report back through this object's ThirdPayCallback
 * methods.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewPurchasePresenter implements INewPurchasePresenter, PurchaseManager.ThirdPayCallback {
    private Context mContext;

    private IPurchaseView purchaseView;

    private CouponManager couponManager;

    /**
     * Order snapshot read once in the constructor. Coupon filtering compares against its amount,
     * while the coin, Alipay and WeChat paths read the purchase from the view again.
     */
    private Purchase purchase;

    private double curCoins;

    /**
     * Coupons whose threshold the order meets. It is refilled on each coupon load and handed to
     * the view as the same list instance, so a later load changes what the view holds.
     */
    private List<CouponItemEntity> matchConditionCoupons = new ArrayList<>();



    public NewPurchasePresenter(IPurchaseView purchaseView) {
        this.purchaseView = purchaseView;
        mContext = purchaseView.getContext();
        couponManager = new CouponManager();
        purchase = purchaseView.getPurchase();
        curCoins = purchaseView.getCoins();
    }

    @Override
    public void doLoadCouponList() {
        CouponManager.getCouponList(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // A null or empty response gives a null default coupon and leaves the eligible
                // list as it was.
                CouponItemEntity defaultCoupon = pickBestCoupon((CouponListResultEntity)data);
                purchaseView.onLoadCouponListResult(matchConditionCoupons,defaultCoupon);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void doPayByPromotePoint() {
        PurchaseManager.getInstance().promotePointPay(purchase, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                purchaseView.dismissLoading();
                PromotePointPayResultEntity resultEntity = (PromotePointPayResultEntity)data;
                // The returned balance is stored in UserModel before the view is told. A null
                // result only dismisses the loading indicator.
                if(resultEntity != null){
                    UserModel.getInstance().saveUserPromoteCoin(resultEntity.promote_coins);
                    purchaseView.onPaySuccess(String.valueOf(resultEntity.order_id),resultEntity.promote_coins);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);
                purchaseView.onPayFailed();
            }
        });
    }

    @Override
    public void doPayByCoin() {
        ULogUtil.d(TAG,"[doPayByCoin   ...start]");
        // Reads the purchase and the chosen coupon id from the view at call time, so a coupon
        // picked after construction is applied.
        PurchaseManager.getInstance().coinPay(purchaseView.getPurchase(), purchaseView.getCouponId(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG,"[doPayByCoin ....   succ]");
                super.onSuccess(data);
                purchaseView.dismissLoading();
                CoinPayResultEntity resultEntity = (CoinPayResultEntity)data;
                // Stores the remaining coin balance from the response before reporting success,
                // with the order id as text.
                UserModel.getInstance().saveUserCoins(resultEntity.coins);
                purchaseView.onPaySuccess(String.valueOf(resultEntity.order_id),resultEntity.coins);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG,"[doPayByCoin ....   onFail]");
                super.onFail(msg);
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);

            }

            // onError is handled like onFail here: the loading indicator is hidden and the message
            // is shown as a toast.
            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG,"[doPayByCoin ....   onError]");
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);

            }
        });
    }

    @Override
    public void doPayByAlipay() {
        // Passes this presenter as the ThirdPayCallback, so the outcome arrives later in
        // paySuccess, payFailed or payCancel.
        PurchaseManager.getInstance().startAlipay(purchaseView.getPurchase(),purchaseView.getCouponId(),this);
    }

    @Override
    public void doPayByWechat() {
        PurchaseManager.getInstance().startWeChatPay(purchaseView.getPurchase(),purchaseView.getCouponId(),this);
    }



    @Override
    public void doLoadUserInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User userInfoEntity = (User) data;

                // The user is set on UserModel first because the file save reads it back from
                // there.
                UserModel.getInstance().setUserInfo(userInfoEntity);
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                if(purchaseView != null) {
                    purchaseView.onLoadUserInfoSuccess();
                }
            }
        });
    }

    @Override
    public void doLoadBindPhoneInfo() {

    }

    /**
     * 选择满足使用条件的最佳折扣券
     */
    private CouponItemEntity pickBestCoupon(CouponListResultEntity data) {
        CouponItemEntity entity = null;
        if (data != null && data.list != null && data.list.size() > 0) {
            List<CouponItemEntity> couponList = new ArrayList<>();
            couponList.addAll(data.list);

            // Cleared before refilling so repeated loads don't pile up duplicates.
            matchConditionCoupons.clear();
            for (CouponItemEntity couponItemEntity : couponList) {
                // A coupon qualifies when the order amount reaches its threshold need_amount.
                if (couponItemEntity.need_amount <= purchase.getAmount()) {
                    matchConditionCoupons.add(couponItemEntity);
                }
            }
            // Keeps the highest deduct_amount, breaks ties by the larger need_amount, and keeps
            // the earliest coupon on a full tie. Example with amount 100 and coupons (need 50,
            // deduct 10), (need 80, deduct 10), (need 120, deduct 30): the third fails the
            // threshold, the first two tie on deduct, so (need 80, deduct 10) is returned.
            for (int i = 0; i < matchConditionCoupons.size(); i++) {
                if (i == 0) {
                    entity = matchConditionCoupons.get(i);
                } else if (entity.deduct_amount < matchConditionCoupons.get(i).deduct_amount) {
                    entity = matchConditionCoupons.get(i);
                } else if (entity.deduct_amount == matchConditionCoupons.get(i).deduct_amount && entity.need_amount < matchConditionCoupons.get(i).need_amount) {
                    entity = matchConditionCoupons.get(i);
                }
            }
        }
        // Null when the list is empty or no coupon meets the threshold.
        return entity;
    }

    @Override
    public void paySuccess(String orderId,Purchase purchase) {
        // The third-party callback carries no balance, so an empty string takes the place of the
        // balance that the coin and points paths pass.
        purchaseView.onPaySuccess(orderId,"");
    }

    @Override
    public void payFailed(String msg) {
        purchaseView.onPayFailed();
    }

    @Override
    public void payCancel(String msg) {
        // Cancellation goes to its own view method, separate from failure.
        purchaseView.onPayCancle();
    }

    /**
     * Log tag: the class's fully qualified name.
     */
    private static final String TAG = NewPurchasePresenter.class.getName();
}
