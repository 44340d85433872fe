/*
 * Lists the user's gifts. Attaching the view requests the gift list from UserCenterManager and
 * registers for the "bc_for_gift_list_to_refresh" broadcast, which the gift item views send after
 * a successful claim. Each response builds a new GiftListAdapter over the returned items, and each
 * refresh broadcast repeats the request, so the list follows the latest server answer. The
 * see-more row opens the gift centre web page for the current game.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.GiftListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class UserCenterGiftListView extends GMLinearLayout implements View.OnClickListener
{

    private ListView giftList_LV;

    private RelativeLayout   seeMore_RL;

    private GiftListAdapter giftAdapter;
    private List<GiftItemEntity> giftList;

    public UserCenterGiftListView(Context context)
    {
        super(context);
    }

    public UserCenterGiftListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initViews()
    {
        contentView = inflate(mContext, getLayoutByName("view_user_center_gift_list"), this);

        giftList_LV = (ListView) contentView.findViewById(getIdByName("lv_user_center_gift_list"));
        seeMore_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_gift_list_see_more"));

        seeMore_RL.setOnClickListener(this);

        giftList = new ArrayList<>();

        dialogFactory = new DialogFactory(mContext);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The list is fetched on every attach, so a view that is detached and reattached loads it
        // again.
        requestData();

        // Once registered, the receiver reruns requestData on each refresh broadcast.
        registerBroadCast("bc_for_gift_list_to_refresh");
    }

    private void requestData()
    {
        UserCenterManager.requestGiftList(new HttpRequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                super.onSuccess(data);

                // The loading dialog is dismissed in both callbacks, success and failure alike.
                dialogFactory.dismissLoading();
                GiftListResult giftList = (GiftListResult) data;
                // A null result leaves the current list as it was.
                if (giftList != null)
                {
                    UserCenterGiftListView.this.setData(giftList);
                }
            }

            @Override
            public void onFail(String msg)
            {
                super.onFail(msg);

                dialogFactory.dismissLoading();

                GlobalUtil.shortToast(msg);
            }
        });
    }

    /**
     * listResult must be non-null, since its list field is read directly; requestData checks this
     * before calling.
     */
    public void setData(GiftListResult listResult)
    {
        // Each call replaces the adapter with a new one instead of updating the old one.
        giftAdapter = new GiftListAdapter(mContext);
        giftList_LV.setAdapter(giftAdapter);
        giftAdapter.setDataItems(listResult.list);

        // 延迟后轻微滚动列表
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Scrolls 2 pixels over 1 millisecond, 100 ms after the adapter is set.
                giftList_LV.smoothScrollBy(2, 1);
            }
        }, 100);

    }

    @Override
    public void onClick(View v)
    {
        // The opened address ends with Config.getGameId(), so the page is scoped to this game.
        if (v.getId() == seeMore_RL.getId())
        {
            // 打开礼包中心
            GlobalUtil.openUrl(mContext, "http://m.gift-portal.example/index.php?app=gift&id=" + Config.getGameId());
            return;
        }
    }

    @Override
    protected void onReceiveBroadCast(Intent intent)
    {
        super.onReceiveBroadCast(intent);

        // Only the refresh action reloads; any other action delivered here is ignored by this
        // view.
        if ("bc_for_gift_list_to_refresh".equals(intent.getAction()))
        {
            requestData();
        }
    }

}
