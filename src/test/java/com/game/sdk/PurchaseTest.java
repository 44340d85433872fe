/*
 * Walks the purchase screen through coin, promote-point, Alipay, WeChat and coupon payments, plus
 * the refusals before login and without a product name. openPurchase registers the test phone,
 * opens PurchaseActivity and waits for the shown balance of 100 coins. paidOrder waits for
 * purchaseSuccess and looks up the server's order to check that it is paid. Amounts are checked
 * both on the server account and on UserModel's user. The After step clears both payment
 * libraries' paid flags so one test's setting cannot carry into the next.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.CoinPayLeftFragment;
import com.game.sdk.reconstract.ui.CouponUseRuleInfoFragment;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.server.GameServer;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends SdkTestCase {
    private static final String PHONE = "13912345678";

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        IpaynowPlugin.setPaidForTest(false);
    }

    @Test
    public void coinPaymentWithEnoughCoinsSucceedsAndLowersTheBalance() {
        PurchaseActivity pay = openPurchase(null);
        click(pay, "tv_purchase_coin_gm");
        waitFor(() -> "确认支付".equals(text(pay, "tv_pay_coin_confirm")));
        assertEquals("100", text(pay, "tv_pay_coin_my_coin_balance"));
        click(pay, "tv_pay_coin_confirm");
        GameServer.Order order = paidOrder();
        assertEquals("coin", order.payType);
        // The game's order costs 6 coins: the balance falls from 100 to 94, on the server and in
        // the locally held user alike.
        assertEquals(94, server.account(PHONE).coins);
        assertEquals("94", UserModel.getInstance().getUser().getCoins());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(pay::isFinishing);
    }

    @Test
    public void notEnoughCoinsIsRefusedAndLeadsToOtherChannels() {
        PurchaseActivity pay = openPurchase(null);
        // With 2 coins against the 6-coin order, the confirm button reads as 4 coins still due.
        // Confirming then moves to CoinPayLeftFragment instead of paying.
        server.account(PHONE).coins = 2;
        click(pay, "tv_purchase_coin_gm");
        waitFor(() -> "还需支付4猫币".equals(text(pay, "tv_pay_coin_confirm")));
        click(pay, "tv_pay_coin_confirm");
        assertTrue(pay.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CoinPayLeftFragment));
        // going back from the coin pages returns to them, it does not end the purchase
        click(pay, "rl_coin_pay_left_return_gm");
        assertFalse(pay.isFinishing() || game.events.stream().anyMatch(e -> e.startsWith("purchaseCancel")));
        assertEquals(2, server.account(PHONE).coins);
        // Back on the coin page, confirming again reopens the other-channel choices, where WeChat
        // pays once its flag is set.
        click(pay, "tv_pay_coin_confirm");
        IpaynowPlugin.setPaidForTest(true);
        click(pay, "tv_coin_pay_left_wechat_gm");
        assertEquals("wechat", paidOrder().payType);
    }

    @Test
    public void promotePointsPayFromTheirOwnBalance() {
        PurchaseActivity pay = openPurchase(null);
        // The promote balance starts at 30. Paying the same order takes 6 from it, leaving 24, and
        // user points read 50 afterwards on both sides.
        waitFor(() -> text(pay, "tv_purchase_balance_gm").contains("推广币余额：30"));
        click(pay, "tv_purchase_point_gm");
        assertEquals("promote", paidOrder().payType);
        assertEquals(24, server.account(PHONE).promoteCoins);
        assertEquals(50, server.account(PHONE).userPoint);
        assertEquals("24", UserModel.getInstance().getUser().promote_coins);
        assertEquals("50", UserModel.getInstance().getUser().getUser_point());
    }

    @Test
    public void alipayCancelsUnlessTheBillingStandInIsPaid() {
        PurchaseActivity pay = openPurchase(null);
        click(pay, "tv_purchase_alipay_gm");
        // With the paid flag unset, the Alipay call ends as purchaseCancel and the screen closes.
        // After the flag is set, a second purchase through the game's button pays.
        waitForEvent("purchaseCancel");
        assertTrue(pay.isFinishing());

        PayTask.setPaidForTest(true);
        game.buttons.get("支付").performClick();
        PurchaseActivity again = startNext(PurchaseActivity.class);
        click(again, "tv_purchase_alipay_gm");
        assertEquals("alipay", paidOrder().payType);
    }

    @Test
    public void chosenCouponLowersTheAmountCharged() {
        Purchase purchase = new Purchase();
        purchase.setProductName("300钻石");
        // This is a 30-yuan order with one coupon on offer. Choosing the coupon brings the charge
        // to 25, and the coin payment then takes 25, leaving 75 of 100.
        purchase.setAmount(30);
        PurchaseActivity pay = openPurchase(purchase);
        ListView coupons = view(pay, "lv_purchase_coupon_gm");
        waitFor(() -> coupons.getAdapter().getCount() == 1);
        click(pay, "tv_purchase_no_coupon_gm");
        assertTrue(text(pay, "tv_purchase_amount_gm").endsWith("实付：30元"));
        click(pay, "tv_purchase_coupon_gm");
        // The row is built from the adapter rather than found on screen, and clicking its
        // container picks that coupon.
        View row = coupons.getAdapter().getView(0, null, coupons);
        click(row, "rl_adapter_item_coupon_item_main_container");
        assertTrue(text(pay, "tv_purchase_amount_gm").endsWith("实付：25元"));

        click(pay, "tv_purchase_coin_gm");
        waitFor(() -> "确认支付".equals(text(pay, "tv_pay_coin_confirm")));
        assertEquals("需支付：25猫币", text(pay, "tv_pay_coin_game_cost"));
        click(pay, "tv_pay_coin_confirm");
        GameServer.Order order = paidOrder();
        assertEquals(25, order.payAmount);
        assertFalse(order.couponId.isEmpty());
        assertEquals(75, server.account(PHONE).coins);
    }

    @Test
    public void couponListInTheUserCentreOpensTheUseRules() {
        registerAndLogin(PHONE);
        UserActivity center = openCentre();
        click(center, "ll_user_center_coupon");
        ListView coupons = view(center, "lv_coupon_list_guaimao");
        waitFor(() -> coupons.getAdapter().getCount() == 3); // one claimable header, two coupons
        click(center, "tv_coupon_list_use_rule_guaimao");
        assertTrue(center.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CouponUseRuleInfoFragment));
        assertTrue(text(center, "tv_coupon_list_use_rule_contents").startsWith("1. 优惠券"));
    }

    @Test
    public void purchaseIsRefusedBeforeLoginAndWithoutProductName() {
        startGame();
        waitForEvent("initSuccess");
        game.buttons.get("支付").performClick();
        waitForEvent("purchaseFail 请先登录");
        startNext(UserActivity.class);

        registerAndLogin(PHONE);
        // Clears the activities started so far, so the null check below sees only what this
        // purchase would start.
        shadowOf(app).clearNextStartedActivities();
        Purchase purchase = new Purchase();
        purchase.setAmount(6);
        Platform.getInstance().purchase(purchase);
        // A purchase with an amount but no product name stops at a toast and starts no activity.
        assertEquals("请调用purchase.setProductName()方法设置商品名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // the game's pay button, or the game's own order when given
    private PurchaseActivity openPurchase(Purchase purchase) {
        registerAndLogin(PHONE);
        if (purchase == null) {
            game.buttons.get("支付").performClick();
        } else {
            Platform.getInstance().purchase(purchase);
        }
        PurchaseActivity pay = startNext(PurchaseActivity.class);
        // Waiting on the balance text means the screen shows the account's data before any click.
        waitFor(() -> text(pay, "tv_purchase_balance_gm").contains("猫币余额：100"));
        return pay;
    }

    private GameServer.Order paidOrder() {
        waitForEvent("purchaseSuccess");
        // The order id is the text after the first '=' in the last recorded event. If there is no
        // '=', indexOf gives -1 and the whole event text is used.
        String event = game.events.get(game.events.size() - 1);
        GameServer.Order order = server.order(event.substring(event.indexOf('=') + 1));
        assertEquals("paid", order.status);
        return order;
    }
}
