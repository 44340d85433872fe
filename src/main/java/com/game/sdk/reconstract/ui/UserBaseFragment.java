package com.game.sdk.reconstract.ui;

import android.text.TextUtils;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * Base of the account screens: the presenters' callbacks with the work every screen shares
 * (loading, messages; a successful login closes the activity) and what the presenters read.
 */
public class UserBaseFragment extends BaseFragment {

    /**
     * Default for a successful login or registration: drop the loading indicator, then close the
     * hosting activity. isRegister is not read here.
     */
    public void loginSuccess(boolean isRegister) {
        dismissLoading();
        finishActivity();
    }

    public void loginFail() {
        dismissLoading();
    }

    /**
     * An empty or null msg only hides the loading indicator; no toast is shown.
     */
    public void sendCodeResult(boolean result, String msg) {
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            GlobalUtil.shortToast(msg);
        }
    }

    public void resetPwdSuccess(String msg) {
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            GlobalUtil.shortToast(msg);
        }
    }

    public void onBindPhoneSuccess() {
        dismissLoading();
    }

    public void showLoading(String msg) {
        baseActivity.showLoading(msg);
    }

    public void dismissLoading() {
        baseActivity.dismissLoading();
    }

    /**
     * The presenters read these three values; this base gives "" for each.
     */
    public String getPhone() {
        return "";
    }

    public String getPassword() {
        return "";
    }

    public String getVCode() {
        return "";
    }

    /** The signed-in user's ID card is now bound. */
    protected void refreshIdCardBind() {
        // Only the user held in UserModel changes; the saved accounts are not rewritten here.
        UserModel.getInstance().getUser().needBindIdCardInfo = false;
    }

    /** Reloads the signed-in user from the server into UserModel and the saved accounts. */
    protected void refreshUserInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // A null result leaves both UserModel and the saved accounts as they were.
                if (data != null) {
                    UserModel.getInstance().setUserInfo((User) data);
                    // Runs after setUserInfo, so the file gets the user the model now holds.
                    FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                }
            }
        });
    }
}
