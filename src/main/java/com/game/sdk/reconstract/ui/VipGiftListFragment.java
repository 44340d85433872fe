package com.game.sdk.reconstract.ui;

/**
 * The VIP gifts alone (PlatformGiftFragment without the coupons).
 */
public class VipGiftListFragment extends PlatformGiftFragment {
    /**
     * Turns off the coupon part of PlatformGiftFragment, leaving only the gifts.
     */
    @Override
    protected boolean withCoupons() {
        return false;
    }
}
