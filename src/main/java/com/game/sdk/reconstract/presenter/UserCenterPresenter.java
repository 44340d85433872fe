/*
 * Fetches the user centre's data in independent requests. getUserAccountInfo merges the account
 * into UserModel and reports it. getTipsInfo updates the red-dot flags in CountTipsEntityHolder
 * and passes the tip counts to the view. getUserActivityList passes the activity list on. Replies
 * may arrive in any order, and the two requests in getTipsInfo are not ordered either.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.RequestNewResult;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * Loads what the user centre shows: the account (kept in UserModel), the red-dot state and the
 * activity list, and reports each result to the view.
 */
public class UserCenterPresenter {
    private static final String TAG = "UserCenterPresenter";
    private IUserCenterView view;

    public UserCenterPresenter(IUserCenterView view) {
        this.view = view;
    }

    public void getUserAccountInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                User user = (User) data;
                UserModel.getInstance().setUserInfo(user);
                // Success is judged by the reply alone. The view gets UserModel's held user, which
                // stays unchanged when the reply's uid differs or no user is held.
                view.onLoadAccountInfoResult(user != null, UserModel.getInstance().getUser());
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "getUserAccountInfo fail: " + msg);
                // On failure the view still gets the held user, or a blank one when nobody is
                // signed in.
                view.onLoadAccountInfoResult(false, UserModel.getInstance().getUser());
            }

            @Override
            public void onError(String msg) {
                onFail(msg);
            }
        });
    }

    public void getTipsInfo() {
        // the new-message / new-gift flags behind the red dots
        UserCenterManager.requestNewStatus(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                RequestNewResult result = (RequestNewResult) data;
                // A missing result or count leaves both flags as they were. Otherwise a count of 0
                // clears its flag, and 3 news items set the message dot.
                if (result != null && result.count != null) {
                    CountTipsEntityHolder.updateMessageUpdateStatus(result.count.news > 0);
                    CountTipsEntityHolder.updateGiftUpdateStatus(result.count.gifts > 0);
                }
            }
        });
        UserCenterManager.requestGetTipsInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    CountTipsEntity entity = (CountTipsEntity) data;
                    // shown on the account page's "VIP礼包" row
                    SharedPreferencesUtil.saveString("gm_wait_to_get_vip_gift", entity.wait_to_get_vip_gift);
                    view.onLoadCountTipsInfo(entity);
                }
            }
        });
    }

    public void getUserActivityList() {
        UserCenterManager.requestActivityList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ActivityListResult result = (ActivityListResult) data;
                // An empty reply leaves the view untouched; the view is never given null.
                if (result != null && result.list != null) {
                    view.onLoadActivityListResult(result.list);
                }
            }
        });
    }
}
