/*
 * Builds one GiftListItemView per row, reusing convertView when given, and binds the row's
 * GiftItemEntity to it.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.views.GiftListItemView;

/**
 * Gift rows (GiftListItemView: claim, show and copy the code).
 */
public class GiftListAdapter extends GMBaseAdapter {

    public GiftListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns GiftListItemView rows.
        GiftListItemView itemView = convertView == null ? new GiftListItemView(mContext) : (GiftListItemView) convertView;
        itemView.setData((GiftItemEntity) mAdapterDataItemList.get(position).getData());
        return itemView;
    }
}
