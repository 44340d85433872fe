package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * An account as the server returns it and as it is saved on the device. Field names are the
 * server's JSON keys; a missing text is "".
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid = "";
    public String phone = "";
    public String nickname = "";
    public String token = "";
    public String avatar = "";
    /**
     * Balances and counts are text, starting at "0"; parse before arithmetic.
     */
    public String coins = "0";
    public String user_point = "0";
    // promote points, a balance apart from user_point, spent by the promote-point payment
    public String promote_coins = "0";
    public String pay_coupon_count_all = "0";
    public String encrypt_phone = "";
    // real name and ID-card number, once bound
    public String name = "";
    public String idNo = "";
    /**
     * Starts true, so a User the server does not clear counts as needing the binding.
     */
    public boolean needBindIdCardInfo = true;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getCoins() {
        return coins;
    }

    public String getUser_point() {
        return user_point;
    }

    public String getPay_coupon_count_all() {
        return pay_coupon_count_all;
    }

    public String getEncryptPhone() {
        return encrypt_phone;
    }

    public String getName() {
        return name;
    }

    // the bound ID-card number
    public String getId() {
        return idNo;
    }

    @Override
    public String toString() {
        // Prints only uid, phone and nickname; token, name and idNo are left out.
        return "User{uid=" + uid + ", phone=" + phone + ", nickname=" + nickname + "}";
    }
}
