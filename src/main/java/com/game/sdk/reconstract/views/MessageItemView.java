/*
 * Binds one NewMessageItemEntity to a list row. On a tap, it picks a broadcast action from the
 * message's type and link, marks the message read on screen and on the server, then broadcasts the
 * entity. setData must run before any tap, since onClick reads the stored entity.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * One message row: title, time and an unread dot. A tap marks the message read
 * and sends the broadcast that MessageListFragment turns into the matching page (coupon list,
 * VIP gifts, web page or plain detail), with the message as extra.
 */
public class MessageItemView extends GMLinearLayout implements View.OnClickListener {

    public interface MessageItemClickListener {
        void onMessageItemClick(MessageItemEntity entity);
    }

    private TextView title_TV, time_TV;
    private View unread_V;
    private NewMessageItemEntity entity;

    public MessageItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_list_item"), this);
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_message_item_title"));
        time_TV = (TextView) contentView.findViewById(getIdByName("tv_message_item_time"));
        unread_V = contentView.findViewById(getIdByName("iv_message_item_unread"));
        setOnClickListener(this);
    }

    public void setData(NewMessageItemEntity entity) {
        this.entity = entity;
        title_TV.setText(entity.title);
        time_TV.setText(entity.create_time);
        // INVISIBLE rather than GONE keeps the dot's space, so titles stay aligned whether a
        // message is read or not.
        unread_V.setVisibility(entity.is_read ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        String action;
        // The type is checked before the link. A type 3 or 4 message opens the coupon or VIP gift
        // list even when it has a link; only other types with a non-empty link go to the web
        // detail.
        if (entity.type == 3) {
            action = "bc_for_message_list_fragment_to_go_to_coupon_list_guaimao";
        } else if (entity.type == 4) {
            action = "bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao";
        } else if (!TextUtils.isEmpty(entity.link)) {
            action = "bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao";
        } else {
            action = "bc_for_message_list_fragment_to_go_to_message_detail_guaimao";
        }
        // The entity and the dot change at once, without waiting for the request, so the row shows
        // as read even if the server call fails.
        entity.is_read = true;
        unread_V.setVisibility(INVISIBLE);
        UserCenterManager.requestUpdateMessageReadStatus(entity.article_id, new HttpRequestCallback());
        Intent intent = new Intent(action);
        // The receiver gets the same entity, now marked read, under this key.
        intent.putExtra("data_for_message_detail_fragment_entity", entity);
        LocalBroadcasts.sendLocalBroadcast(intent);
    }
}
