/*
 * Shows the signed-in user's account summary as a list of name and value rows, built from stored
 * preferences and the current user held by UserModel. onCreateView inflates the layout by resource
 * name and wires the return button to onBackPressed. onViewCreated then creates the adapter and
 * fills it through initDefaultList. The whole list is rebuilt when the "bc_has_bound_a_phone"
 * broadcast arrives, so the phone row picks up a newly bound number.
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

import com.game.sdk.reconstract.adapter.AccountListAdapter;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends BaseFragment
{
    
    
    private ListView accountList_LV;
    private RelativeLayout close_RL;
    private AccountListAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_account_guaimao"), null, false);
        accountList_LV = (ListView)view.findViewById(getIdByName("lv_user_center_account_list_guaimao"));
        close_RL = (RelativeLayout)view.findViewById(getIdByName("rl_user_center_account_return_guaimao"));
        close_RL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        return view;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned accountList_LV, which initListView needs to be
        // non-null.
        initListView();
    }
    
    private void initListView()
    {
        // A new adapter is made each time the view is created, so a recreated view never keeps
        // rows from an earlier one.
        adapter = new AccountListAdapter(getActivity());
        accountList_LV.setAdapter(adapter);
        initDefaultList();
    }
    
    private void initDefaultList()
    {
        // Each call builds a fresh list, so repeated calls replace the rows rather than append to
        // them. The order is fixed: VIP gift (only when isWsy() is false), coupons, coins (same
        // condition), points, bound phone. For example, with isWsy() true the list holds three
        // rows: coupons, points and phone.
        List<AccountItemEntity> accountItems = new ArrayList<>();
        //VIP礼包
        if (!PluginDataUtils.getInstance().isWsy())
        {
            AccountItemEntity vipGiftItem = new AccountItemEntity();
            vipGiftItem.name = "VIP礼包";
            // Falls back to "0" when this preference key has never been saved.
            vipGiftItem.num = SharedPreferencesUtil.getString("gm_wait_to_get_vip_gift","0");
            accountItems.add(vipGiftItem);
        }
        //优惠券
        AccountItemEntity promoteItem = new AccountItemEntity();
        promoteItem.name = "优惠券";
        // getUser() is dereferenced with no null check, so a user must already be loaded before
        // this page builds its list.
        promoteItem.num = UserModel.getInstance().getUser().getPay_coupon_count_all();
        accountItems.add(promoteItem);
        //猫币
        if (!PluginDataUtils.getInstance().isWsy())
        {
            AccountItemEntity maobiItem = new AccountItemEntity();
            maobiItem.name = "猫币";
            maobiItem.num = UserModel.getInstance().getUser().getCoins();
            accountItems.add(maobiItem);
        }
        //积分
        AccountItemEntity pointItem = new AccountItemEntity();
        pointItem.name = "积分";
        pointItem.num = UserModel.getInstance().getUser().getUser_point();
        accountItems.add(pointItem);
        //绑定手机
        AccountItemEntity bindPhoneItem = new AccountItemEntity();
        bindPhoneItem.name = "绑定手机";
        // Shows the value returned by getEncryptPhone; after a phone is bound, the broadcast
        // handler reruns this method to refresh the row.
        bindPhoneItem.num = UserModel.getInstance().getUser().getEncryptPhone();
        accountItems.add(bindPhoneItem);
        // notifyDataSetChanged is needed so the ListView redraws with the replaced items.
        adapter.setDataItems(accountItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String[] listReceiveActions() {
        // This is the only action handled in onMessageReceive below.
        return new String[]{"bc_has_bound_a_phone"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        super.onMessageReceive(action, intent);
        // Any other action gets only the base-class handling.
        if ("bc_has_bound_a_phone".equals(action)) {
            initDefaultList();
        }
    }
}
