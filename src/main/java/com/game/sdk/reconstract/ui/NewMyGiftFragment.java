/*
 * Shows the player's own gift codes in a list. Opening the page clears the gift-update status in
 * CountTipsEntityHolder. Each onResume, and each "bc_for_gift_list_to_refresh" broadcast, fetches
 * the list from UserCenterManager. A successful result goes into a fresh adapter, and a failure
 * shows the server message as a toast. The back button and the VIP broadcast navigate away.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.MyGiftListAdapter;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MyGiftEntity;
import com.game.sdk.reconstract.model.MyGiftResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class NewMyGiftFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Public, and created in onViewCreated, so it is null before the view exists.
	 */
	public DialogFactory dialogFactory;
	private ListView mygiftList_LV;
	private RelativeLayout back_RL;
	private List<MyGiftEntity> mygiftList;
	private MyGiftListAdapter mygiftAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(getLayoutByName("fragment_new_user_center_my_code_gm"), null, false);
		mygiftList_LV = (ListView) view.findViewById(getIdByName("lv_user_center_my_gift_list_content_guaimao"));
		back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_my_gift_list_return"));

		back_RL.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mygiftList = new ArrayList<>();
		dialogFactory = new DialogFactory(getActivity());

		// Marks the gift update as seen as soon as the page is opened, before any data arrives.
		CountTipsEntityHolder.updateGiftUpdateStatus(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		//发送网络请求 获取礼包码
		requestData();
	}

	/**
	 * 发送网络请求 获取礼包码列表 自己的礼包码列表。
	 */
	private void requestData() {
		UserCenterManager.requestGetMyGiftCode(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				MyGiftResult mygiftList = (MyGiftResult) data;
				//礼包码列表礼包码显示
				if (mygiftList != null) {
					for (MyGiftEntity entity : mygiftList.result) {

					}
					setData(mygiftList);
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				GlobalUtil.shortToast(msg);
			}
		});
	}

	/**
	 * 设置Adapter
	 */
	public void setData(MyGiftResult listResult) {
		// A new adapter is set on every successful response, replacing the previous one rather
		// than updating it.
		mygiftAdapter = new MyGiftListAdapter(getActivity());
		mygiftList_LV.setAdapter(mygiftAdapter);
		mygiftAdapter.setDataItems(listResult.result);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_RL.getId()) {
			onBackPressed();
		}
	}

	@Override
	public String[] listReceiveActions() {
		// Actions this fragment listens for; onMessageReceive matches the same literal strings, so
		// both places must change together.
		return new String[] { "bc_for_gift_list_to_refresh", "bc_intent_go_to_vip_view" };
	}

	@Override
	protected void onMessageReceive(String action, Intent intent) {
		super.onMessageReceive(action, intent);

		if ("bc_for_gift_list_to_refresh".equals(action)) {
			requestData();
		} else if ("bc_intent_go_to_vip_view".equals(action)) {
			goToVipInfoListFragment();
		}
	}

	private void goToVipInfoListFragment() {
		// Opens the VIP detail screen in place of this one.
		VipInfoDetailFragment detailFragment = VipInfoDetailFragment.getFragmentByName(getActivity(), VipInfoDetailFragment.class);
		redirectFragment(detailFragment);
	}

}
