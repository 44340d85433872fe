package com.game.sdk.reconstract.manager;

import android.app.Activity;
import android.content.Intent;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.GiftCodeEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.model.MyGiftResult;
import com.game.sdk.reconstract.model.NewMessageListResult;
import com.game.sdk.reconstract.model.RealNameInfoEntity;
import com.game.sdk.reconstract.model.RequestNewResult;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;

import static com.game.sdk.reconstract.manager.LoginManager.form;

/**
 * User-centre requests (lists, read states, gifts, VIP, real name, user info) and the device's
 * activation, page statistics and the server's local config.
 */
public class UserCenterManager {

    public static void activateGame(String event) {
        // No result class and no callback, so the outcome of the post is never seen.
        HttpProxy.post("device/activate", form("event", event), null, null);
    }

    // answers onFail when the server has ads switched off
    public static void getAdSettingInfo(HttpRequestCallback callback) {
        HttpProxy.post("config/ad", null, null, callback);
    }

    public static void getLocalConfig() {
        // Only forcedVerified is copied into the shared IdConfirmCheckResultEntity. Null data, or
        // a failed request, leaves the earlier value, 0 at first.
        HttpProxy.post("config/local", null, IdConfirmCheckResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    IdConfirmCheckResultEntity.getInstance().forcedVerified = ((IdConfirmCheckResultEntity) data).forcedVerified;
                }
            }
        });
    }

    // keeps the real-name state and play time in ConfigManager; a verified age group goes to the game, and
    // what the state asks the player for is shown (every caller passes a null callback)
    public static void getUserRealNameInfo(HttpRequestCallback callback) {
        HttpProxy.post("user/realname_info", null, RealNameInfoEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                RealNameInfoEntity info = (RealNameInfoEntity) data;
                if (info != null) {
                    ConfigManager.getInstance().setRealNameInfoEntity(info);
                    // Play time is stored as text, e.g. 1800 → "1800".
                    ConfigManager.getInstance().setAllOfPlayTime(String.valueOf(info.play_time));
                    RegistRealNameCallback game = CallbackManager.getRegistRealNameCallback();
                    // The game hears the age group only when it registered a callback and the user
                    // is verified. Any age_type other than "child" or "minor", "" included, counts
                    // as adult.
                    if (game != null && info.isRealname()) {
                        if ("child".equals(info.age_type)) {
                            game.registRealNameSuccChild();
                        } else if ("minor".equals(info.age_type)) {
                            game.registRealNameSuccMinor();
                        } else {
                            game.registRealNameSuccAudlt();
                        }
                    }
                    // Runs whether or not the game registered a callback.
                    showRealNameView(info);
                }
            }
        });
    }

    // unverified: the tips dialog while the first hour lasts, then the binding itself; a minor past 1.5 h: the stop notice
    private static void showRealNameView(RealNameInfoEntity info) {
        Activity activity = Platform.getInstance().getContext();
        // Without a current activity nothing can be shown, so no dialog and no binding screen
        // appear.
        if (activity == null) {
            return;
        }
        // Shows the minutes left in the first hour, by whole-minute division: 1500 s played →
        // (3600 − 1500) / 60 = 35; 3590 s → 0.
        if (!info.isRealname() && info.play_time < 3600) {
            new RealNameTipsDialog(activity, (3600 - info.play_time) / 60, RealNameTipsDialog._REALNAME_TIME_LESS_ONE_HOURS, null).show();
        } else if (!info.isRealname()) {
            // An unverified user at 3600 s or more goes straight to the binding screen.
            activity.startActivity(new Intent(activity, BindIdCardActivity.class));
        } else if (!"adult".equals(info.age_type) && info.play_time >= 5400) {
            new RealNameTipsDialog(activity, 0, RealNameTipsDialog._REALNAME_TIME_MORE_ONE_AND_HALF_HOURS, null).show();
        }
    }

    public static void requestUpdateUserLevelInfo(int level, HttpRequestCallback callback) {
        // The level is sent as decimal text, e.g. 12 → "12".
        HttpProxy.post("role/update", form("level", String.valueOf(level)), null, callback);
    }

    // enterOrLeave "0" entered, "1" left
    public static void logPage(String pageName, String enterOrLeave) {
        HttpProxy.post("stat/page", form("page", pageName, "action", enterOrLeave), null, null);
    }

    public static void requestActivityList(HttpRequestCallback callback) {
        HttpProxy.post("center/activities", null, ActivityListResult.class, callback);
    }

    public static void requestNewStatus(HttpRequestCallback callback) {
        HttpProxy.post("center/new_status", null, RequestNewResult.class, callback);
    }

    public static void requestGetTipsInfo(HttpRequestCallback callback) {
        HttpProxy.post("center/tips", null, CountTipsEntity.class, callback);
    }

    // phone and code may be "" (name and ID number only); a refused binding goes to the game as failed
    public static void bindIdCardInfo(String name, String idNo, String phone, String code, final HttpRequestCallback callback) {
        HttpProxy.post("user/bind_idcard", form("name", name, "idNo", idNo, "phone", phone, "code", code),
                BindIdCardResultEntity.class, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // A refused binding tells the game it failed but still reaches the
                        // caller's onSuccess, so its errortext can be shown.
                        if (!((BindIdCardResultEntity) data).status) {
                            realNameFailed();
                        }
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed request also counts as a failed binding for the game, while
                        // onError only reaches the caller.
                        realNameFailed();
                        callback.onFail(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onError(msg);
                    }
                });
    }

    private static void realNameFailed() {
        // The game may not have registered a callback, so nothing is called then.
        if (CallbackManager.getRegistRealNameCallback() != null) {
            CallbackManager.getRegistRealNameCallback().registRealNameFailed();
        }
    }

    public static void requestGiftList(HttpRequestCallback callback) {
        HttpProxy.post("center/gifts", null, GiftListResult.class, callback);
    }

    public static void updateGiftListReadStatus() {
        // Fire and forget, like updateMessageListReadStatus: no result class, no callback.
        HttpProxy.post("center/gifts_read", null, null, null);
    }

    public static void requestGetGiftCode(String giftId, HttpRequestCallback callback) {
        HttpProxy.post("center/gift_code", form("gift_id", giftId), GiftCodeEntity.class, callback);
    }

    public static void requestGetMyGiftCode(HttpRequestCallback callback) {
        HttpProxy.post("center/my_gifts", null, MyGiftResult.class, callback);
    }

    public static void requestGetNewsList(HttpRequestCallback callback) {
        HttpProxy.post("center/messages", null, NewMessageListResult.class, callback);
    }

    // the list was seen: no red dot for the messages in it
    public static void updateMessageListReadStatus() {
        HttpProxy.post("center/messages_read", null, null, null);
    }

    public static void requestUpdateMessageReadStatus(String articleId, HttpRequestCallback callback) {
        // Marks a single message read, unlike updateMessageListReadStatus, which covers the whole
        // list.
        HttpProxy.post("center/message_read", form("article_id", articleId), null, callback);
    }

    public static void requestVipInfo(HttpRequestCallback callback) {
        HttpProxy.post("center/vip", null, VipInfoEntity.class, callback);
    }

    public static void requestGetUserInfo(HttpRequestCallback callback) {
        HttpProxy.post("user/info", null, User.class, callback);
    }
}
