/*
 * Holds shared string constants: login type identifiers, floating button tip types, and keys for
 * crash reporting and install tracking.
 */
package com.game.sdk.reconstract.constants;

public class StringConstants {

    // 登录方式
    public static final String LOGIN_TYPE_GUAIMAO_THIRD_PARTY_QQ = "third_party_qq"; // QQ登录
    public static final String LOGIN_TYPE_GUAIMAO_THIRD_PARTY_WEIBO = "third_party_weibo"; // 微博登录

    public static final String LOGIN_TYPE_GUAIMAO_FAST_LOGIN = "fastlogin"; // 快速登录
    public static final String LOGIN_TYPE_GUAIMAO_ONEKEY = "onekey"; // 一键登录
    /**
     * This identifier is separate from the "onekey" value, though both are commented as one-key
     * login.
     */
    public static final String LOGIN_TYPE_GUAIMAO_ONEKEY_NEW= "onekey_new"; // 一键登录
    public static final String LOGIN_TYPE_GUAIMAO_LOGIN = "login"; // 普通登录
    /**
     * The SMS code login type is sent as "captcha".
     */
    public static final String LOGIN_TYPE_GUAIMAO_SMS = "captcha"; // 验证码登录


    // 浮标提示框类型
    public static final String FLOAT_TIPS_TYPE_SEND_COUPON_GUAIMAO = "float_tips_type_send_coupon_guaimao"; // 优惠券浮标
    public static final String FLOAT_TIPS_TYPE_SEND_GIFT_GUAIMAO = "float_tips_type_send_gift_guaimao"; // 礼包浮标
    public static final String FLOAT_TIPS_TYPE_SEND_MESSAGE_GUAIMAO = "float_tips_type_send_message_guaimao"; // 消息浮标
    public static final String FLOAT_TIPS_TYPE_SEND_KF_GUAIMAO = "float_tips_type_send_kf_guaimao"; // 在线客服浮标



    // BUGLY上报
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    // TRACKINGIO
    public static final String TRACKINGIO_APPKEY = "YOUR_TRACKINGIO_APPKEY";
    /**
     * This channel identifier goes with the TrackingIO app key above.
     */
    public static final String TRACKINGIO_CHANNELID = "_default_";
}
