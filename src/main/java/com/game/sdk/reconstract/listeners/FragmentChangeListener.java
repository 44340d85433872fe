/*
 * Navigation callbacks for a user center host, so that its screens can switch fragments, open
 * login or binding flows, close the center, or handle download and ID button clicks.
 */
package com.game.sdk.reconstract.listeners;

public interface FragmentChangeListener {

    void goToActivityListFragment();

    void goToActivityDetailFragment();

    void closeUserCenter();

    void goToLogin();

    void goToBindPhone();

    void goToChooseBindTypeFragment();

    void goToCouponListFragment();

    void onMessageTabClick();

    void goToGiftListFragment();

    void goToMessageFragment();

    void goToCSFragment();

    void gotoIdInfoView();

    void goToVipInfoFragment();

    void onDownloadButtonClick();

    void onIdButtonClick();
}
