/*
 * A plain BaseAdapter over the caller's List<User>, with each row's position as its item id. Row
 * taps and delete taps report that position to listeners set by the screen, and do nothing while
 * no listener is set. Each row shows the user's phone, or the nickname when the phone is blank.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * The saved accounts in the login screens' drop-down: phone (else nickname) and a delete button.
 */
public class SelectListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given, not copied, so changes the caller makes appear after notifyDataSetChanged.
     */
    private final List<User> users;
    private OnItemClickListener onItemClickListener;
    private OnDelBtnClickListener onDelBtnClickListener;

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(int position);
    }

    public SelectListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        onDelBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever an earlier user is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Config.getLayoutByName("item_login_username_select_gm"), parent, false);
        }
        User user = users.get(position);
        // The nickname is shown when the phone is "" or the literal text "null". getPhone must not
        // return null here.
        String phone = user.getPhone();
        ((TextView) convertView.findViewById(Config.getIdByName("tv_login_username_select_item_name")))
                .setText(phone.isEmpty() || phone.equals("null") ? user.getNickName() : phone);
        // Both listeners are set again on every bind, so a recycled row reports its current
        // position rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(position);
                }
            }
        });
        // The delete button reports through its own listener, separate from the row tap.
        convertView.findViewById(Config.getIdByName("tv_login_username_select_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelBtnClickListener != null) {
                    onDelBtnClickListener.onDelBtnClicked(position);
                }
            }
        });
        return convertView;
    }
}
