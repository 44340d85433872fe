/*
 * Displays one message's title and content from the fragment's arguments. A return control goes
 * back one screen, and a close control ends the hosting activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.model.NewMessageItemEntity;

/**
 * A message without a link, shown as text (argument "data_for_message_detail_fragment_entity").
 */
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {
    private View return_RL, close_RL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_message_detail"), null, false);
        return_RL = view.findViewById(getIdByName("rl_user_center_message_detail_return"));
        close_RL = view.findViewById(getIdByName("rl_user_center_message_detail_close"));
        return_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        // A missing argument or entity leaves the layout's default texts in place.
        NewMessageItemEntity entity = getArguments() == null ? null
                : (NewMessageItemEntity) getArguments().getSerializable("data_for_message_detail_fragment_entity");
        if (entity != null) {
            ((TextView) view.findViewById(getIdByName("tv_user_center_message_detail_title"))).setText(entity.title);
            ((TextView) view.findViewById(getIdByName("tv_user_center_message_detail_content"))).setText(entity.content);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two controls carry this listener, so any click other than return is close.
        if (v.getId() == return_RL.getId()) {
            onBackPressed();
        } else {
            finishActivity();
        }
    }
}
