/*
 * Payment screen for the one Purchase passed in the intent. It shows the product, amount and
 * balances, lets the user pick a coupon and a payment method, and hands loading and paying to
 * NewPurchasePresenter through the IPurchaseView methods. The presenter answers through
 * onLoadUserInfoSuccess, onLoadCouponListResult and one of onPaySuccess, onPayFailed or
 * onPayCancle. Each of those results, and a back press with no fragment on the stack, reports to
 * the game through takeCallback. Coin payment pushes a PayByCoinFragment over this screen.
 */
package com.game.sdk.reconstract.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.CouponListAdapter;
import com.game.sdk.reconstract.base.GMAdapterDataItem;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.INewPurchasePresenter;
import com.game.sdk.reconstract.presenter.IPurchaseView;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase screen: pays the game's order with coins, promote points, Alipay or WeChat, with an
 * optional coupon, and tells the game's PurchaseCallback the result once.
 */
public class PurchaseActivity extends BaseActivity implements IPurchaseView, View.OnClickListener,
        CouponItemClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private Purchase purchase;
    private CouponItemEntity coupon;
    private INewPurchasePresenter presenter;
    private CouponListAdapter adapter;
    /**
     * Set by the first takeCallback. Later results and back presses then get no callback and stay
     * silent; for example, a back press after a success reports nothing more.
     */
    private boolean answered = false;

    private RelativeLayout close_RL;
    private TextView amount_TV, balance_TV, coupon_TV, noCoupon_TV, coin_TV, point_TV, alipay_TV, wechat_TV;
    private ListView coupon_LV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used without a null check later in this method, so the intent must carry the purchase.
        purchase = (Purchase) getIntent().getSerializableExtra(PurchasePresenter.EXTRA_PURCHASE);
        // under the container "content", so that the coin pages opened from here show over it
        ViewGroup root = (ViewGroup) findViewById(getIdByName("content_guaimao"));
        View view = LayoutInflater.from(this).inflate(getLayoutByName("activity_purchase_guaimao"), root, false);
        // Index 0 draws the purchase view beneath the root's other children.
        root.addView(view, 0);
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_purchase_close_gm"));
        balance_TV = (TextView) view.findViewById(getIdByName("tv_purchase_balance_gm"));
        coupon_TV = (TextView) view.findViewById(getIdByName("tv_purchase_coupon_gm"));
        noCoupon_TV = (TextView) view.findViewById(getIdByName("tv_purchase_no_coupon_gm"));
        coupon_LV = (ListView) view.findViewById(getIdByName("lv_purchase_coupon_gm"));
        coin_TV = (TextView) view.findViewById(getIdByName("tv_purchase_coin_gm"));
        point_TV = (TextView) view.findViewById(getIdByName("tv_purchase_point_gm"));
        alipay_TV = (TextView) view.findViewById(getIdByName("tv_purchase_alipay_gm"));
        wechat_TV = (TextView) view.findViewById(getIdByName("tv_purchase_wechat_gm"));
        ((TextView) view.findViewById(getIdByName("tv_purchase_product_gm"))).setText(purchase.getProductName());
        amount_TV = (TextView) view.findViewById(getIdByName("tv_purchase_amount_gm"));
        for (View v : new View[]{close_RL, coupon_TV, noCoupon_TV, coin_TV, point_TV, alipay_TV, wechat_TV}) {
            v.setOnClickListener(this);
        }
        adapter = new CouponListAdapter(this);
        adapter.setListener(this);
        coupon_LV.setAdapter(adapter);

        presenter = new NewPurchasePresenter(this);
        // Fills the balance from the cached user and sets the amount with no coupon, so the screen
        // shows values at once; the two presenter loads update them later.
        onLoadUserInfoSuccess();
        onItemClicked(false, null);
        presenter.doLoadUserInfo();
        presenter.doLoadCouponList();
    }

    @Override
    public void onClick(View v) {
        if (v == close_RL) {
            onBackPressed();
        } else if (v == coupon_TV) {
            // Works as a toggle: the list opens only when it is hidden and has at least one
            // coupon, and otherwise it closes. With an empty adapter, a tap always hides it.
            showCouponList(coupon_LV.getVisibility() != View.VISIBLE && adapter.getCount() > 0);
        } else if (v == noCoupon_TV) {
            onItemClicked(false, null);
        } else if (v == coin_TV) {
            // Added and put on the back stack, so back removes the coin page, and with the stack
            // non-empty onBackPressed reports no cancel.
            getSupportFragmentManager().beginTransaction().add(getIdByName("content"), new PayByCoinFragment())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else if (v == point_TV) {
            // Only promote-point payment shows the loading indicator here; onPaySuccess and
            // onPayFailed dismiss it.
            showLoading("正在支付...");
            presenter.doPayByPromotePoint();
        } else if (v == alipay_TV) {
            presenter.doPayByAlipay();
        } else if (v == wechat_TV) {
            presenter.doPayByWechat();
        }
    }

    private void showCouponList(boolean show) {
        coupon_LV.setVisibility(show ? View.VISIBLE : View.GONE);
        noCoupon_TV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // a coupon row was tapped (null: pay without coupon)
    @Override
    public void onItemClicked(boolean isGet, CouponItemEntity entity) {
        // Every call closes the coupon list and redraws the amount and coupon text; a null entity
        // clears the choice.
        coupon = entity;
        showCouponList(false);
        amount_TV.setText(String.format("金额：%d元  实付：%d元", purchase.getAmount(), getPayAmount()));
        // With no coupon chosen, the text depends on whether the list has any rows: one text for
        // opting out, another for none available.
        coupon_TV.setText(coupon == null ? (adapter.getCount() > 0 ? "不使用优惠券" : "无可用优惠券")
                : String.format("%s  满%d减%d", coupon.pay_coupon_name, coupon.need_amount, coupon.deduct_amount));
    }

    // the amount after the chosen coupon, as the server charges it
    public int getPayAmount() {
        // Example: an amount of 30 with a coupon that deducts 50 gives max(0, -20) = 0; with no
        // coupon the user pays 30.
        return Math.max(0, purchase.getAmount() - (coupon == null ? 0 : coupon.deduct_amount));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public int getCoins() {
        // The coin balance is kept as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(UserModel.getInstance().getUser().getCoins());
    }

    @Override
    public String getCouponId() {
        // An empty string tells the presenter that no coupon is used.
        return coupon == null ? "" : coupon.pay_coupon_id;
    }

    @Override
    public void onLoadCouponListResult(List<CouponItemEntity> coupons, CouponItemEntity defaultCoupon) {
        List<GMAdapterDataItem> items = new ArrayList<>();
        // Each coupon becomes one adapter row. The default coupon, possibly null, is then
        // selected, which also recomputes the amount.
        for (CouponItemEntity entity : coupons) {
            items.add(new GMAdapterDataItem(2, entity));
        }
        adapter.setmAdapterDataItemList(items);
        onItemClicked(false, defaultCoupon);
    }

    @Override
    public void onLoadUserInfoSuccess() {
        balance_TV.setText("猫币余额：" + UserModel.getInstance().getUser().getCoins()
                + "  推广币余额：" + UserModel.getInstance().getUser().promote_coins);
    }

    @Override
    public void onPaySuccess(String orderId, String balance) {
        dismissLoading();
        // Success is reported before the dialog shows; the activity finishes only when OK is
        // pressed, through onSuccessConfirm.
        PurchaseCallback callback = takeCallback();
        if (callback != null) {
            callback.purchaseSuccess(orderId);
        }
        PurchaseSuccessDialogFragment dialog = new PurchaseSuccessDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "支付成功");
        args.putString("message", "订单号：" + orderId);
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "purchase_result");
    }

    @Override
    public void onPayFailed() {
        dismissLoading();
        GlobalUtil.shortToast("支付失败");
        PurchaseCallback callback = takeCallback();
        if (callback != null) {
            callback.purchaseFail("支付失败");
        }
        finish();
    }

    @Override
    public void onPayCancle() {
        PurchaseCallback callback = takeCallback();
        if (callback != null) {
            callback.purchaseCancel("支付取消");
        }
        finish();
    }

    @Override
    public void onSuccessConfirm() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only with an empty back stack does back leave the purchase, so only then is a cancel
        // reported; super then pops the top fragment or finishes.
        PurchaseCallback callback = getSupportFragmentManager().getBackStackEntryCount() == 0 ? takeCallback() : null;
        if (callback != null) {
            callback.purchaseCancel("用户取消支付");
        }
        super.onBackPressed();
    }

    // the game hears one result per purchase screen
    private PurchaseCallback takeCallback() {
        if (answered) {
            return null;
        }
        answered = true;
        return CallbackManager.getPurchaseCallback();
    }
}
