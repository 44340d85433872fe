/*
 * Shows one list that merges the user's coupons and VIP gifts. The two come from independent
 * requests; each result is stored in its own field, and the list is rebuilt after every response.
 * The coupon request runs only when withCoupons returns true, so a subclass can override it to
 * show VIP gifts alone under another title. Data is fetched when the view is created and again
 * when the refresh broadcast arrives. A failed request only shows a toast and keeps that source's
 * previous items.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.PlatformGiftListAdapter;
import com.game.sdk.reconstract.base.GMAdapterDataItem;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's gifts: the user's coupons and the VIP gifts, in one list.
 */
public class PlatformGiftFragment extends BaseFragment implements View.OnClickListener {
    private View return_RL, close_RL;
    private TextView empty_TV;
    private PlatformGiftListAdapter adapter;
    /**
     * Both lists start empty, so showItems can run after only one response has arrived and the
     * other source simply adds no rows.
     */
    private List<CouponItemEntity> coupons = new ArrayList<>();
    private List<VipGiftItemEntity> vipGifts = new ArrayList<>();

    /**
     * Hook for subclasses: returning false skips the coupon request and switches the title.
     */
    protected boolean withCoupons() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_platform_gift_list"), null, false);
        ((TextView) view.findViewById(getIdByName("tv_platform_gift_list_title"))).setText(withCoupons() ? "平台福利" : "VIP礼包");
        return_RL = view.findViewById(getIdByName("rl_platform_gift_list_return"));
        close_RL = view.findViewById(getIdByName("rl_platform_gift_list_close"));
        empty_TV = (TextView) view.findViewById(getIdByName("tv_platform_gift_list_empty"));
        adapter = new PlatformGiftListAdapter(getActivity());
        ((ListView) view.findViewById(getIdByName("lv_platform_gift_list"))).setAdapter(adapter);
        return_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    private void requestData() {
        if (withCoupons()) {
            CouponManager.getCouponList(new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    CouponListResultEntity result = (CouponListResultEntity) data;
                    // A null result or a null list becomes an empty list, so the loop in showItems
                    // never meets null.
                    coupons = result == null || result.list == null ? new ArrayList<CouponItemEntity>() : result.list;
                    showItems();
                }

                @Override
                public void onFail(String msg) {
                    GlobalUtil.shortToast(msg);
                }
            });
        }
        UserCenterManager.requestVipInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                VipInfoEntity result = (VipInfoEntity) data;
                vipGifts = result == null || result.getVip_gifts() == null ? new ArrayList<VipGiftItemEntity>() : result.getVip_gifts();
                showItems();
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    /**
     * Rebuilds the whole adapter list, coupons first and then VIP gifts, and tags each row with
     * its adapter view type. For example, 2 coupons and 1 gift give 3 rows, and only the last one
     * has the VIP gift type.
     */
    private void showItems() {
        List<GMAdapterDataItem> items = new ArrayList<>();
        for (CouponItemEntity coupon : coupons) {
            items.add(new GMAdapterDataItem(PlatformGiftListAdapter.VIEW_TYPE_COUPON_ITEM, coupon));
        }
        for (VipGiftItemEntity gift : vipGifts) {
            items.add(new GMAdapterDataItem(PlatformGiftListAdapter.VIEW_TYPE_VIP_GIFT_ITEM, gift));
        }
        // The empty text shows only when neither source has an item.
        empty_TV.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setmAdapterDataItemList(items);
    }

    @Override
    public void onClick(View v) {
        // Return pops back; any other click, which here can only be close, finishes the hosting
        // activity.
        if (v.getId() == return_RL.getId()) {
            onBackPressed();
        } else {
            finishActivity();
        }
    }

    /**
     * This is the only broadcast the fragment subscribes to; receiving it re-runs both requests.
     */
    @Override
    public String[] listReceiveActions() {
        return new String[]{"bc_for_gift_list_to_refresh"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if ("bc_for_gift_list_to_refresh".equals(action)) {
            requestData();
        }
    }
}
