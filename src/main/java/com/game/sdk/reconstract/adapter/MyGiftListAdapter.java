/*
 * Inflates or reuses a row for each MyGiftEntity, showing the gift name and its code behind a 礼包码：
 * label. Its copy button opens GiftCodeDialogFragment with the code.
 */
package com.game.sdk.reconstract.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.model.MyGiftEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;

/**
 * Rows of the gifts the user has claimed: name and code; "复制" opens the code dialog with its
 * copy button.
 */
public class MyGiftListAdapter extends GMBaseAdapter {

    public MyGiftListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, Config.getLayoutByName("adapter_item_my_gift_list"), null);
        }
        final MyGiftEntity entity = (MyGiftEntity) mAdapterDataItemList.get(position).getData();
        ((TextView) convertView.findViewById(Config.getIdByName("tv_my_gift_item_name"))).setText(entity.gift_name);
        ((TextView) convertView.findViewById(Config.getIdByName("tv_my_gift_item_code"))).setText("礼包码：" + entity.coupon_sn);
        // The listener is replaced on each bind, so a recycled row opens the dialog for the gift
        // it shows now.
        convertView.findViewById(Config.getIdByName("bt_my_gift_item_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the bare coupon_sn, without the label. mContext must be an
                // Activity, or the cast throws ClassCastException.
                GiftCodeDialogFragment.show((Activity) mContext, entity.coupon_sn);
            }
        });
        return convertView;
    }
}
