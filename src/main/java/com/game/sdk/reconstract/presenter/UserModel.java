package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;

/**
 * The signed-in user of this session (none: a blank User, and isLogin() false).
 */
public class UserModel {
    private static final UserModel instance = new UserModel();
    private User user;

    public static UserModel getInstance() {
        return instance;
    }

    /**
     * Never null. With nobody signed in, a fresh blank User is returned on each call, so changes
     * made to it are lost.
     */
    public User getUser() {
        return user != null ? user : new User();
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * A held user without a token counts as signed out.
     */
    public boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public void logout() {
        user = null;
    }

    public String getToken() {
        return getUser().token;
    }

    public boolean isNeedBindIdCardInfo() {
        return getUser().needBindIdCardInfo;
    }

    // no phone bound to the account yet
    public boolean userNeedBind() {
        // The literal text "null" also counts as no phone.
        return TextUtils.isEmpty(getUser().phone) || "null".equals(getUser().phone);
    }

    /**
     * Ignored while nobody is signed in.
     */
    public void saveUserCoins(String coins) {
        if (user != null) {
            user.coins = coins;
        }
    }

    public void saveUserPromoteCoin(String points) {
        if (user != null) {
            user.promote_coins = points;
        }
    }

    /**
     * Merges fresh account data from the server into the held user; empty values keep the old ones.
     * A reply that arrives after a logout or for another account is dropped.
     */
    public void setUserInfo(User info) {
        if (info == null || user == null || !user.uid.equals(info.uid)) {
            return;
        }
        user.uid = pick(info.uid, user.uid);
        user.phone = pick(info.phone, user.phone);
        user.nickname = pick(info.nickname, user.nickname);
        user.token = pick(info.token, user.token);
        user.avatar = pick(info.avatar, user.avatar);
        user.coins = pick(info.coins, user.coins);
        user.user_point = pick(info.user_point, user.user_point);
        user.promote_coins = pick(info.promote_coins, user.promote_coins);
        user.pay_coupon_count_all = pick(info.pay_coupon_count_all, user.pay_coupon_count_all);
        user.encrypt_phone = pick(info.encrypt_phone, user.encrypt_phone);
        user.name = pick(info.name, user.name);
        user.idNo = pick(info.idNo, user.idNo);
        // This flag is a boolean, so it is always taken from the reply rather than merged.
        user.needBindIdCardInfo = info.needBindIdCardInfo;
    }

    /**
     * Example: pick("", "10") keeps "10", and pick("20", "10") gives "20".
     */
    private static String pick(String fresh, String old) {
        return TextUtils.isEmpty(fresh) ? old : fresh;
    }
}
