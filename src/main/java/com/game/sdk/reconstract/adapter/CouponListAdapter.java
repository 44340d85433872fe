/*
 * Builds two kinds of rows by view type. Type 1 is a plain orange TextView with the count of
 * coupons waiting to be claimed. Any other type is a PlatformCouponItemView bound to a
 * CouponItemEntity. Coupon rows become choosable only after setListener has supplied a listener;
 * without one they only display.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.views.PlatformCouponItemView;

/**
 * Coupon rows: type 1 = count of coupons waiting to be taken (a String), type 2 = a CouponItemEntity.
 */
public class CouponListAdapter extends GMBaseAdapter {
    private CouponItemClickListener listener;

    public CouponListAdapter(Context context) {
        super(context);
        // Changes the base adapter's view-type count, which this adapter needs for its two row
        // kinds.
        VIEW_TYPE_COUNT = 3;
    }

    // set by the purchase screen: rows become choosable
    public void setListener(CouponItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object data = mAdapterDataItemList.get(position).getData();
        if (getItemViewType(position) == 1) {
            // The cast relies on ListView offering only a recycled view of the same item type.
            TextView count_TV = convertView == null ? new TextView(mContext) : (TextView) convertView;
            count_TV.setPadding(30, 20, 30, 20);
            count_TV.setTextColor(Color.parseColor("#FF7A00"));
            // %s takes the data object as it is, so for example "3" gives 您有3张优惠券待领取.
            count_TV.setText(String.format("您有%s张优惠券待领取", data));
            return count_TV;
        }
        PlatformCouponItemView itemView = convertView == null ? new PlatformCouponItemView(mContext) : (PlatformCouponItemView) convertView;
        // The listener is passed again on every bind. The second argument to setData is true only
        // when a listener is set.
        itemView.setListener(listener);
        itemView.setData((CouponItemEntity) data, listener != null);
        return itemView;
    }
}
