/*
 * Shows each NewMessageItemEntity in a MessageItemView, reusing convertView when given.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.views.MessageItemView;

import java.util.List;

/**
 * Message rows (MessageItemView); a tapped row tells MessageListFragment where to go.
 */
public class MessageListAdapter extends GMBaseAdapter {

    public MessageListAdapter(Context context) {
        super(context);
    }

    /**
     * Typed wrapper around the base setDataItems, so callers pass message entities directly.
     */
    public void setNewsItems(List<NewMessageItemEntity> items) {
        setDataItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is a MessageItemView, so a recycled view can be cast and rebound with setData.
        MessageItemView itemView = convertView == null ? new MessageItemView(mContext) : (MessageItemView) convertView;
        itemView.setData((NewMessageItemEntity) mAdapterDataItemList.get(position).getData());
        return itemView;
    }
}
