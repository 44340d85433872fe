// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). It takes the order text
// that the server made and answers like a user who closed the cashier: cancelled. Only a test may
// switch it to paid (setPaidForTest); nothing in the SDK does.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    public static final String PAID = "paid";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";

    private static volatile boolean paidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    // test-only: whether the next payments are paid
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    // blocks like the cashier does, so call it off the main thread; answers PAID, CANCEL or FAIL
    public String pay(String orderInfo) {
        if (orderInfo == null || !orderInfo.contains("order_id=") || !orderInfo.contains("amount=")) {
            return FAIL;
        }
        Log.d("AlipayStandIn", "cashier for " + orderInfo + " over " + activity + ": " + (paidForTest ? PAID : CANCEL));
        return paidForTest ? PAID : CANCEL;
    }
}
