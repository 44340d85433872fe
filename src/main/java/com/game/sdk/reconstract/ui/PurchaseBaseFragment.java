package com.game.sdk.reconstract.ui;

/**
 * Base of the purchase screens; PurchasePresenter.getCoins answers through setCoins.
 */
public class PurchaseBaseFragment extends BaseFragment {

    /** The user's coin balance has arrived. */
    public void setCoins(int coins) {
        // At this level only the loading is hidden; the balance is not used.
        baseActivity.dismissLoading();
    }
}
