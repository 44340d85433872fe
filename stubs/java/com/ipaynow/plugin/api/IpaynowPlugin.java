// Stand-in for the NowPay (ipaynow) payment plug-in, through which the SDK takes WeChat Pay. It must
// be initialised (PurchasePresenter.initNowPay) before paying; it answers like a user who left
// WeChat without paying: cancelled. Only a test may switch it to paid (setPaidForTest); nothing in
// the SDK does.
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IpaynowPlugin {
    public static final String PAID = "paid";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";

    public interface PayResultListener {
        void onPayResult(String result, String message);
    }

    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static volatile boolean paidForTest;

    private Context context;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    // test-only: whether the next payments are paid
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    // answers on the main thread with PAID, CANCEL or FAIL
    public void pay(String payInfo, final PayResultListener listener) {
        final String result;
        final String message;
        if (context == null) {
            result = FAIL;
            message = "支付插件未初始化";
        } else if (payInfo == null || !payInfo.contains("order_id=") || !payInfo.contains("amount=")) {
            result = FAIL;
            message = "订单信息有误";
        } else {
            result = paidForTest ? PAID : CANCEL;
            message = paidForTest ? "支付成功" : "用户取消支付";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(result, message);
            }
        });
    }
}
