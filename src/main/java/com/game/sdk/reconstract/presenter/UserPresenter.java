/*
 * Holds the sign-in actions: opening the login screen, signing out, and refreshing the held user's
 * account data from the server.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.gm88.gmcore.SDKUtil;

/**
 * Opens the login screen, signs out, and refreshes the signed-in user's data.
 */
public class UserPresenter {
    private static final String TAG = UserPresenter.class.getName();

    public static void showLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, UserActivity.class);
        // Tells UserActivity to open on its login view.
        intent.putExtra("data_for_user_activity_view_type", UserActivity.LOGIN);
        activity.startActivity(intent);
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    public static void logoutAccount(Activity activity) {
        // The activity is not used; both overloads sign out the same way.
        logoutAccount();
    }

    public static void logoutAccount() {
        ULogUtil.d(TAG, "[logoutAccount]");
        // The session is cleared first, so isLogin() is already false while the core SDK, the
        // float window and the game's logout callback are handled.
        UserModel.getInstance().logout();
        SDKUtil.getSDKCentral().setUser(null, null);
        FloatWindow.getInstance(Platform.getInstance().getContext()).hide();
        if (CallbackManager.getLogoutCallback() != null) {
            CallbackManager.getLogoutCallback().logoutSuccess();
        }
    }

    /** Fetches the user's account data again (coins, points, phone...) into UserModel. */
    public static void getUser() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // setUserInfo drops a reply that arrives after sign-out or carries another uid.
                // Only the success path changes state here.
                UserModel.getInstance().setUserInfo((User) data);
            }
        });
    }
}
