package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.MessageItemEntity;

// 菜单栏等条目的点击事件回调
public interface MainContentItemListener {

    // 礼包
    void onGiftItemClick();

    // 活动
    void onActivityItemClick();

    // 帐号
    void onAccountItemClick();

    // 退出账号
    void onLogoutClick();

    // 切换账号（账号tab上的切换）
    void onChangeAccount();

    // 账号tab上绑定
    void onBindAccountClick();

    // 消息条目点击
    void onMessageItemClick(MessageItemEntity messageItemEntity);

    // 绑定手机
    void onBindPhoneClick();

    // 在线客服
    void onCSItemClick();

    // 认证
    void onIdItemClick();

    // 消息
    void onMessageItemClick();

    // 会员
    void onVipItemClick();

    // 下载
    void onDownloadItemClick();

    // 账号列表item的点击回调
    void accountListItemViewClick(int position);
    // 消息列表item的点击回调
    void messageListItemViewClick(int position);
}
