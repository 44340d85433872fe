/*
 * Told when a coupon row is selected or deselected, with its entity.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.CouponItemEntity;

public interface CouponItemClickListener {
    void onItemClicked(boolean selected, CouponItemEntity entity);
}
