/*
 * Inflates or reuses a row for each ActivityItemEntity, sets its title, and shows the "new" mark
 * only while hasRead is false.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.base.GMBaseAdapter;
import com.game.sdk.reconstract.model.ActivityItemEntity;

/**
 * Rows of the activity list: the title and a "new" mark until the activity has been read.
 */
public class ActivityListAdapter extends GMBaseAdapter {

    public ActivityListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, Config.getLayoutByName("adapter_item_activity_list"), null);
        }
        ActivityItemEntity entity = (ActivityItemEntity) mAdapterDataItemList.get(position).getData();
        ((TextView) convertView.findViewById(Config.getIdByName("tv_activity_item_title"))).setText(entity.title);
        // Visibility is set in both directions because rows are recycled. GONE also collapses the
        // mark's space.
        convertView.findViewById(Config.getIdByName("tv_activity_item_new"))
                .setVisibility(entity.hasRead ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
