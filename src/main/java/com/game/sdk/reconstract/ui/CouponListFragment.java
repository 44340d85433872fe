/*
 * Shows the user's coupons in a list. The presenter, created in onCreate, loads data when the view
 * is first created and again each time the fragment is shown after being hidden. It answers
 * through onLoadCouponListResult, which turns the result into typed adapter rows: an optional
 * pending-count row of type 1, followed by one type-2 row per coupon. Clicks lead back to the user
 * center, open the usage-rule screen, or close the activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.CouponListAdapter;
import com.game.sdk.reconstract.base.GMAdapterDataItem;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.presenter.CouponPresenter;
import com.game.sdk.reconstract.uiinterface.ICouponListView;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends UserBaseFragment implements ICouponListView, View.OnClickListener{
    private RelativeLayout back_RL;
    private RelativeLayout return_RL;
    private RelativeLayout close_RL ;
    private TextView rule_TV;

    private ListView coupon_LV;

    private CouponPresenter couponPresenter;
    private CouponListAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView hands the adapter to the list and before any
        // onHiddenChanged call checks the presenter.
        couponPresenter = new CouponPresenter(this);
        adapter = new CouponListAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragement_new_user_center_coupon_list"), null,false);

        close_RL = (RelativeLayout)view.findViewById(getIdByName("rl_coupon_list_close_guaimao"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_coupon_list_return_guaimao"));

        coupon_LV = (ListView) view.findViewById(getIdByName("lv_coupon_list_guaimao"));

        // Looked up by the same id as back_RL, so both fields point to one view, and its click is
        // handled by the back_RL check in onClick.
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_coupon_list_return_guaimao"));

        return_RL.setOnClickListener(this);

        close_RL.setOnClickListener(this);
        rule_TV = (TextView) view.findViewById(getIdByName("tv_coupon_list_use_rule_guaimao"));
        rule_TV.setOnClickListener(this);
        back_RL.setOnClickListener(this);

        // Zero divider height removes the gaps between coupon rows.
        coupon_LV.setDividerHeight(0);
        coupon_LV.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponPresenter.doLoadCouponList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again, on top of the first load in
        // onViewCreated.
        if (!hidden && null != couponPresenter) {
            couponPresenter.doLoadCouponList();
        }
    }

    @Override
    public void onLoadCouponListResult(final CouponListResultEntity entity) {
        List<GMAdapterDataItem> items = new ArrayList<>();
        // The count row is added only for a pending count above zero; e.g. a count of 3 with two
        // coupons gives three rows: the count row, then the two coupon rows in list order.
        if (null != entity && Integer.valueOf(entity.wait_to_get_coupon) > 0) {
            GMAdapterDataItem countItem = new GMAdapterDataItem(1, entity.wait_to_get_coupon);
            items.add(countItem);
        }
        if (null != entity && null != entity.list) {
            for (CouponItemEntity couponItemEntity : entity.list) {
                GMAdapterDataItem item = new GMAdapterDataItem(2, couponItemEntity);
                items.add(item);
            }
            // The adapter is updated only when the coupon list is non-null; a null list leaves the
            // previous rows on screen, even when a new count row was built.
            adapter.setmAdapterDataItemList(items);
        }
    }

    @Override
    public void onClick(View v) {

        // Each handled click returns at once; clicks from any other view have no effect.
        if (v.getId() == back_RL.getId()) {
            onBacktoCenterPressed();
            return;
        }
        if (v.getId() == rule_TV.getId()) {
            redirectFragment(getFragmentByName(baseActivity, CouponUseRuleInfoFragment.class));
            return;
        }
        if (v.getId() == close_RL.getId()) {

            finishActivity();
            return;
        }
    }
}
