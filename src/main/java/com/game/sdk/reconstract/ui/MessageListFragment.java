/*
 * Lists the user's messages and routes to follow-up screens. onViewCreated attaches a
 * MessageListAdapter, marks the list read through UserCenterManager, saves a preference flag for
 * having entered the list, and clears the message flag in CountTipsEntityHolder. refreshData
 * fetches the list on every onResume and whenever the fragment is unhidden, and each successful
 * non-null response replaces the adapter's items. Navigation arrives as the actions declared in
 * listReceiveActions; onMessageReceive reads the message entity from the intent and redirects to
 * the detail, coupon, VIP gift or H5 detail fragment.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.MessageListAdapter;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.model.NewMessageListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.views.MessageItemView;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.List;

public class MessageListFragment extends BaseFragment implements MessageItemView.MessageItemClickListener {
    private RelativeLayout back_RL, close_RL;
    private ListView message_LV;
    public DialogFactory dialogFactory;
    private MessageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogFactory = new DialogFactory(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_message_list_guaimao"), null, false);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_message_list_return"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_message_list_close"));
        // Close and return both call onBacktoCenterPressed, so they behave the same.
        close_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBacktoCenterPressed();
            }
        });
        back_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBacktoCenterPressed();
            }
        });
        message_LV = (ListView) view.findViewById(getIdByName("lv_user_center_message_list_content_guaimao"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists only from here on, and setData and the refresh callback use it, so
        // both depend on onViewCreated having run.
        adapter = new MessageListAdapter(getActivity());
        message_LV.setAdapter(adapter);
        UserCenterManager.updateMessageListReadStatus();
        // Saved each time the view is created, and the stored value is always true.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_message_list_fragment", true);

        // 更新Tips的状态
        CountTipsEntityHolder.updateMessageUpdateStatus(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so the list is also refreshed here when
        // the fragment becomes visible again.
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        UserCenterManager.requestGetNewsList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NewMessageListResult msgList = (NewMessageListResult) data;
                // A null response or a null result list leaves the current items in place.
                if (msgList != null && msgList.result != null) {
                    setData(msgList.result);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // A failure only shows the server message; the list keeps its current items.
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void setData(List<NewMessageItemEntity> entities) {
        adapter.setNewsItems(entities);
    }

    @Override
    public void onMessageItemClick(MessageItemEntity entity) {

    }

    @Override
    public String[] listReceiveActions() {
        // Only these actions reach onMessageReceive, and each string must match the comparisons
        // below exactly.
        return new String[]{"bc_for_message_list_fragment_to_go_to_message_detail_guaimao",
                "bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao",
                "bc_for_message_list_fragment_to_go_to_coupon_list_guaimao",
                "bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        // The entity extra is read for every action and may be null; the coupon and gift branches
        // ignore it.
        NewMessageItemEntity entity = (NewMessageItemEntity) intent.getSerializableExtra("data_for_message_detail_fragment_entity");
        if ("bc_for_message_list_fragment_to_go_to_message_detail_guaimao".equals(action)) {
            MessageDetailFragment messageDetailFragment = MessageDetailFragment.getFragmentByName(getActivity(), MessageDetailFragment.class);
            Bundle bundle = new Bundle();
            // Without an entity, the detail fragment still gets a bundle, but an empty one.
            if (entity != null) {
                bundle.putSerializable("data_for_message_detail_fragment_entity", entity);
            }
            messageDetailFragment.setArguments(bundle);
            redirectFragment(messageDetailFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_coupon_list_guaimao".equals(action)) {
            CouponListFragment couponListFragment = CouponListFragment.getFragmentByName(getActivity(), CouponListFragment.class);
            redirectFragment(couponListFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao".equals(action)) {
            VipGiftListFragment vipGiftListFragment = VipGiftListFragment.getFragmentByName(getActivity(), VipGiftListFragment.class);
            redirectFragment(vipGiftListFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao".equals(action)) {
            boolean redirectToH5 = false;
            // The H5 page opens only for a non-empty link; for a message without one this action
            // does nothing.
            if (entity != null && entity.link != null && !TextUtils.isEmpty(entity.link)) {
                redirectToH5 = true;
            }

            // 如果有链接就跳转到H5
            if (redirectToH5) {
                MessageDetailH5Fragment h5Fragment = MessageDetailH5Fragment.getFragmentByName(getActivity(), MessageDetailH5Fragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data_for_message_h5_detail_page_message_entity", entity);
                // Arguments are set before redirectFragment because MessageDetailH5Fragment reads
                // the entity from them in its onCreate.
                h5Fragment.setArguments(bundle);
                redirectFragment(h5Fragment);
            }
        }
    }
}
