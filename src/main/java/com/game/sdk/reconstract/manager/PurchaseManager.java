/*
 * Takes a game order (Purchase) to the server in one of four ways. Coin and promote-point payments
 * are single posts whose parsed result goes straight to the caller's HttpRequestCallback. Alipay
 * and WeChat first post pay/create_order. OrderCallback checks the created order and its pay()
 * hands channel_order_info.pay_info to the channel. report() then posts the channel's result to
 * pay/report and turns the outcome into paySuccess, payCancel or payFailed on the
 * ThirdPayCallback. All four build their form through orderForm and differ only in pay_type and
 * coupon.
 */
package com.game.sdk.reconstract.manager;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.OrderResultEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

import java.util.Map;

import static com.game.sdk.reconstract.manager.LoginManager.form;

/**
 * Pays the game's order: with coins or promote points on the server, or through Alipay / WeChat
 * (NowPay): the server makes the order, the channel takes the money, the result goes back to the
 * server and then to the ThirdPayCallback.
 */
public class PurchaseManager {
    private static final String TAG = PurchaseManager.class.getName();
    /**
     * One shared instance, created when the class loads.
     */
    private static final PurchaseManager instance = new PurchaseManager();
    /**
     * Bound to the main looper whatever thread builds it, so the Alipay worker thread can hand its
     * result back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The outcome of a channel payment: paySuccess only after the server accepted a "paid" report,
     * payCancel only for a "cancel" result, and payFailed for everything else.
     */
    public interface ThirdPayCallback {
        void paySuccess(String orderId, Purchase purchase);

        void payFailed(String msg);

        void payCancel(String msg);
    }

    public static PurchaseManager getInstance() {
        return instance;
    }

    /**
     * The price goes as decimal text, e.g. amount 30 → "30". pay_type names the server's route,
     * and couponId is passed as given, null included.
     */
    private static Map<String, String> orderForm(Purchase purchase, String couponId, String payType) {
        return form("product_name", purchase.getProductName(), "amount", String.valueOf(purchase.getAmount()),
                "order_no", purchase.getOrderNo(), "role_id", purchase.getRoleId(), "role_name", purchase.getRoleName(),
                "server_id", purchase.getServerId(), "coupon_id", couponId, "pay_type", payType);
    }

    public void promotePointPay(Purchase purchase, HttpRequestCallback callback) {
        // Promote points take no coupon, so coupon_id is null here, and there is no channel or
        // report step.
        HttpProxy.post("pay/promote", orderForm(purchase, null, "promote"), PromotePointPayResultEntity.class, callback);
    }

    public void coinPay(Purchase purchase, String couponId, HttpRequestCallback callback) {
        HttpProxy.post("pay/coin", orderForm(purchase, couponId, "coin"), CoinPayResultEntity.class, callback);
    }

    public void startAlipay(final Purchase purchase, String couponId, final ThirdPayCallback callback) {
        HttpProxy.post("pay/create_order", orderForm(purchase, couponId, "alipay"), OrderResultEntity.class,
                new OrderCallback(purchase, callback) {
                    @Override
                    void pay(final OrderResultEntity order) {
                        // PayTask.pay waits until the Alipay flow returns, so it runs on its own
                        // thread rather than the main one.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String result = new PayTask(Platform.getInstance().getContext())
                                        .pay(order.channel_order_info.pay_info);
                                // Moves back to the main thread before report starts the
                                // pay/report request.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The chosen message only reaches the game if the result
                                        // is not confirmed as paid: a PayTask.CANCEL result gets
                                        // the cancel text, any other gets the failure text.
                                        report(order.order_id, result, PayTask.CANCEL.equals(result) ? "支付已取消" : "支付失败");
                                    }
                                });
                            }
                        }).start();
                    }
                });
    }

    public void startWeChatPay(final Purchase purchase, String couponId, final ThirdPayCallback callback) {
        HttpProxy.post("pay/create_order", orderForm(purchase, couponId, "wechat"), OrderResultEntity.class,
                new OrderCallback(purchase, callback) {
                    @Override
                    void pay(final OrderResultEntity order) {
                        // The NowPay plugin gets the same pay_info text, and its result and
                        // message go to report unchanged.
                        IpaynowPlugin.getInstance().pay(order.channel_order_info.pay_info, new IpaynowPlugin.PayResultListener() {
                            @Override
                            public void onPayResult(String result, String message) {
                                report(order.order_id, result, message);
                            }
                        });
                    }
                });
    }

    // creates the order, hands it to the channel (pay), reports the channel's result to the server
    private abstract static class OrderCallback extends HttpRequestCallback {
        private final Purchase purchase;
        private final ThirdPayCallback callback;

        OrderCallback(Purchase purchase, ThirdPayCallback callback) {
            this.purchase = purchase;
            this.callback = callback;
        }

        /**
         * Called only for an order that has channel info; each implementation must end by calling
         * report with order.order_id and the channel's result.
         */
        abstract void pay(OrderResultEntity order);

        @Override
        public void onSuccess(Object data) {
            OrderResultEntity order = (OrderResultEntity) data;
            // A missing order or missing channel info leaves nothing to hand the channel, so the
            // game is told it failed and pay/report is never sent.
            if (order == null || order.channel_order_info == null) {
                callback.payFailed("下单失败");
                return;
            }
            pay(order);
        }

        @Override
        public void onFail(String msg) {
            // Creating the order failed, so the server's message goes to the game as a failure.
            callback.payFailed(msg);
        }

        @Override
        public void onError(String msg) {
            callback.payFailed(msg);
        }

        // result: "paid", "cancel" or "fail"; a paid order the server does not confirm has failed
        void report(final String orderId, final String result, final String msg) {
            ULogUtil.d(TAG, "order " + orderId + ": " + result);
            // No result class is given because only whether the report went through matters, not
            // its body.
            HttpProxy.post("pay/report", form("order_id", orderId, "result", result), null, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    if ("paid".equals(result)) {
                        callback.paySuccess(orderId, purchase);
                    } else {
                        notPaid(result, msg);
                    }
                }

                @Override
                public void onFail(String failMsg) {
                    // Example: result "paid" but the report fails with "timeout" → notPaid("paid",
                    // "timeout") → payFailed("timeout"); result "cancel" → payCancel with the
                    // channel's message.
                    notPaid(result, "paid".equals(result) ? failMsg : msg);
                }

                @Override
                public void onError(String errorMsg) {
                    notPaid(result, "paid".equals(result) ? errorMsg : msg);
                }
            });
        }

        private void notPaid(String result, String msg) {
            // A "paid" result reaches here only when the report was not accepted, and it lands in
            // payFailed.
            if ("cancel".equals(result)) {
                callback.payCancel(msg);
            } else {
                callback.payFailed(msg);
            }
        }
    }
}
