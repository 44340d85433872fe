/*
 * Binds one VipGiftItemEntity to a row whose button depends on the geted flag. Claimed gifts show
 * their stored code in GiftCodeDialogFragment, while unclaimed ones request a code from the server
 * first. A successful claim broadcasts a refresh so the list can reload its state.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftCodeEntity;
import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * One VIP gift row: name, content and a button that claims the gift or, once claimed, shows its
 * code.
 */
public class PlatformVipGiftListItemView extends GMLinearLayout implements View.OnClickListener {

    private TextView name_TV, content_TV;
    private Button get_BT;
    private VipGiftItemEntity entity;

    public PlatformVipGiftListItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_platform_vip_gift_list_item"), this);
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_gift_item_name"));
        content_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_gift_item_content"));
        get_BT = (Button) contentView.findViewById(getIdByName("bt_vip_gift_item_get"));
        get_BT.setOnClickListener(this);
    }

    public void setData(VipGiftItemEntity entity) {
        this.entity = entity;
        name_TV.setText(entity.gift_name);
        content_TV.setText(entity.gift_content);
        // Claimed gifts get the grey background and the view label, unclaimed ones the yellow
        // background and the claim label.
        get_BT.setText(entity.geted ? "查看" : "领取");
        get_BT.setBackgroundResource(getDrawableByName(entity.geted ? "bg_long_grey_button" : "bg_long_yellow_button"));
    }

    @Override
    public void onClick(View v) {
        if (entity.geted) {
            // mContext must be an Activity here and in the callback, or the cast throws
            // ClassCastException.
            GiftCodeDialogFragment.show((Activity) mContext, entity.coupon_sn);
            return;
        }
        UserCenterManager.requestGetGiftCode(entity.gift_id, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                GiftCodeDialogFragment.show((Activity) mContext, ((GiftCodeEntity) data).coupon_sn);
                // The local entity is not marked as claimed; the row changes only when the list
                // rebinds after this broadcast.
                LocalBroadcasts.sendLocalBroadcast(new Intent("bc_for_gift_list_to_refresh"));
            }

            @Override
            public void onFail(String msg) {
                // On failure only the server message is shown, and the row stays unclaimed.
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
