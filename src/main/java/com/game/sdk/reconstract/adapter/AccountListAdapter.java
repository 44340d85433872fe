/*
 * Inflates or reuses a row for each AccountItemEntity and fills in its name and number. On a tap,
 * the row's name decides which local broadcast is sent. Only three cases send one: the VIP gift
 * row, the coupon row, and the phone-binding row while its number is empty.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * Rows of the account overview (name and number). A tap opens the matching page of the user
 * centre through the broadcasts it listens for.
 */
public class AccountListAdapter extends GMBaseAdapter {

    public AccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, Config.getLayoutByName("adapter_item_account_list"), null);
        }
        // For the phone-binding row, an empty number is shown as 未绑定 instead of a blank.
        final AccountItemEntity entity = (AccountItemEntity) mAdapterDataItemList.get(position).getData();
        ((TextView) convertView.findViewById(Config.getIdByName("tv_account_item_name"))).setText(entity.name);
        ((TextView) convertView.findViewById(Config.getIdByName("tv_account_item_num"))).setText(
                TextUtils.isEmpty(entity.num) && "绑定手机".equals(entity.name) ? "未绑定" : entity.num);
        // A new listener is attached on every bind, so a recycled row always acts for the entity
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = null;
                if ("VIP礼包".equals(entity.name)) {
                    action = "bc_intent_go_to_vip_gift_list";
                } else if ("优惠券".equals(entity.name)) {
                    action = "bc_intent_go_to_coupon_list";
                } else if ("绑定手机".equals(entity.name) && TextUtils.isEmpty(entity.num)) {
                    action = "bc_intent_go_to_bind_phone";
                }
                // Rows with other names, and the binding row once it has a number, send nothing.
                if (action != null) {
                    LocalBroadcasts.sendLocalBroadcast(new Intent(action));
                }
            }
        });
        return convertView;
    }
}
