/*
 * Renders list rows either as coupon views or as VIP gift views, picking the view by each
 * position's item view type. A freshly built view stores itself as its own tag, so a recycled view
 * can be cast back from its tag and refilled. Each row's data comes from the base adapter's item
 * list.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.views.PlatformCouponItemView;
import com.game.sdk.reconstract.views.PlatformVipGiftListItemView;

public class PlatformGiftListAdapter extends GMBaseAdapter {

    /**
     * These view type values are the ones getView matches; type 0 and any other value fall to the
     * default branch.
     */
    public static final int VIEW_TYPE_COUPON_ITEM = 0x1;
    public static final int VIEW_TYPE_VIP_GIFT_ITEM = 0x2;

    public PlatformGiftListAdapter(Context context) {
        // A view type count of 3 leaves room for types 0, 1 and 2, since Android list views expect
        // view types from 0 to the count minus one.
        super(context);
        // 类型 1 为 优惠券 item view
        // 类型 2 为 VIP礼包 item view
        VIEW_TYPE_COUNT = 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_COUPON_ITEM: {
                PlatformCouponItemView couponItemView;
                if (null == convertView) {
                    couponItemView = new PlatformCouponItemView(mContext);
                    convertView = couponItemView;
                    convertView.setTag(convertView);
                } else {
                    // The recycled view keeps its tag from creation, so this cast holds only while
                    // the list hands back a view of the same type.
                    couponItemView = (PlatformCouponItemView) convertView.getTag();
                }
                // The second setData argument is always false here, and the entry's data must be a
                // CouponItemEntity or the cast throws.
                couponItemView.setData((CouponItemEntity) mAdapterDataItemList.get(position).getData(), false);
            }
            break;
            case VIEW_TYPE_VIP_GIFT_ITEM: {
                PlatformVipGiftListItemView mVipGiftListItemView;
                if (null == convertView) {
                    mVipGiftListItemView = new PlatformVipGiftListItemView(mContext);
                    convertView = mVipGiftListItemView;
                    convertView.setTag(convertView);
                } else {
                    mVipGiftListItemView = (PlatformVipGiftListItemView) convertView.getTag();
                }
                mVipGiftListItemView.setData((VipGiftItemEntity) mAdapterDataItemList.get(position).getData());
            }
            break;
            default:
                // Unmatched types get a new empty TextView each time, and convertView is never
                // reused.
                convertView = new TextView(mContext);
                break;
        }

        return convertView;
    }
}
