/*
 * Shows the user's gift list in a ListView inside the user center and fetches it again on every
 * resume and on a refresh broadcast. requestData asks UserCenterManager for the list
 * asynchronously, and the success callback hands the GiftListResult to setData, which binds a
 * fresh adapter. Opening the view records a flag in shared preferences and clears the gift-update
 * status. A second broadcast or the my-gift button moves to another fragment through
 * redirectFragment.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.GiftListAdapter;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class GiftListFragment extends BaseFragment implements View.OnClickListener {

    private ListView giftList_LV;
    private RelativeLayout close_RL;
    private GiftListAdapter giftAdapter;
    private List<GiftItemEntity> giftList;
    public DialogFactory dialogFactory;
    private Button myCode_BT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_gift_list_guaimao"),null,false);
        giftList_LV = ((ListView)view.findViewById(getIdByName("lv_user_center_gift_list_guaimao")));
        close_RL = ((RelativeLayout)view.findViewById(getIdByName("rl_user_center_gift_list_return")));
        myCode_BT = (Button) view.findViewById(getIdByName("bt_my_gift_gm"));
        close_RL.setOnClickListener(this);
        myCode_BT.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftList = new ArrayList<>();
        dialogFactory = new DialogFactory(getActivity());
        // Marks that the gift list has been opened and clears the pending gift-update state, each
        // time the view is created.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_gift_list_view",true);
        CountTipsEntityHolder.updateGiftUpdateStatus(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on each resume reloads the list whenever the user comes back to this view.
        requestData();
    }

    private void requestData() {
        UserCenterManager.requestGiftList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                GiftListResult giftListResult = (GiftListResult)data;
                // A null result is skipped and leaves the current list in place; a failure only
                // shows its message as a short toast.
                if(giftListResult != null){
                    setData(giftListResult);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
        // The read status is updated right after the request is sent, without waiting for its
        // result.
        UserCenterManager.updateGiftListReadStatus();
    }
    public void setData(GiftListResult listResult){
        // A new adapter is built and attached for each result, replacing the previous one instead
        // of updating it.
        giftAdapter = new GiftListAdapter(getActivity());
        giftList_LV.setAdapter(giftAdapter);
        giftAdapter.setDataItems(listResult.list);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == close_RL.getId()){
            // The close view returns to the user center through onBacktoCenterPressed.
            onBacktoCenterPressed();
        }
        if (v.getId() == myCode_BT.getId()) {
            NewMyGiftFragment newMyGiftFragment = NewMyGiftFragment.getFragmentByName(baseActivity, NewMyGiftFragment.class);
            redirectFragment(newMyGiftFragment);
        }
    }

    @Override
    public String[] listReceiveActions() {
        // These are the broadcast actions this fragment subscribes to, and onMessageReceive
        // handles both of them.
        return new String[]{
                "bc_for_gift_list_to_refresh",
                "bc_intent_go_to_vip_view"
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        // A refresh broadcast reloads the list; the VIP broadcast opens the VIP detail view.
        if("bc_for_gift_list_to_refresh".equals(action)){
            requestData();
        }else if("bc_intent_go_to_vip_view".equals(action)){
            goToVipInfoListFragment();
        }
    }

    private void goToVipInfoListFragment() {
        VipInfoDetailFragment detailFragment = VipInfoDetailFragment.getFragmentByName(getActivity(),VipInfoDetailFragment.class);
        redirectFragment(detailFragment);
    }

}
