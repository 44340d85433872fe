/*
 * Opens the customer-service chat of the Unicorn library and shows a small page around it. The VIP
 * flag from the arguments picks the page title, the click-log event and the consult source. The
 * chat opens once on first creation and again from the page's open button. Each opening clears the
 * stored unread flag and message count and records that the page was entered. Return goes back to
 * the user centre only in the non-VIP mode; otherwise return and close both finish the hosting
 * activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * Customer-service page of the user centre (and, with ARG_IS_VIP, of VipCustomerActivity): opens
 * the Qiyu customer service when shown and again from its button.
 */
public class NewKFH5Fragment extends UserBaseFragment implements View.OnClickListener {
    /**
     * Argument key for a boolean; when the arguments or the key are missing, the page runs in the
     * ordinary, non-VIP mode.
     */
    public static final String ARG_IS_VIP = "data_for_kf_is_vip";

    private View return_RL, close_RL, open_BT;
    private boolean isVip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that isVip is already set when onCreateView uses it for the title.
        isVip = getArguments() != null && getArguments().getBoolean(ARG_IS_VIP);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_kf"), null, false);
        return_RL = view.findViewById(getIdByName("rl_user_center_kf_return"));
        close_RL = view.findViewById(getIdByName("rl_user_center_kf_close"));
        open_BT = view.findViewById(getIdByName("bt_user_center_kf_open"));
        ((TextView) view.findViewById(getIdByName("tv_user_center_kf_title"))).setText(isVip ? "VIP专属客服" : "在线客服");
        return_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        open_BT.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored fragment (after rotation, for example) has non-null saved state, so the chat
        // is not opened a second time.
        if (savedInstanceState == null) {
            openService();
        }
    }

    private void openService() {
        logMyClickEvent(isVip ? "vip_kf_button_click" : "kf_button_click_user_center");
        // These three preference writes run on every opening, whether it is the automatic one or
        // one from the button.
        SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
        // The non-VIP title also depends on the plugin flag isWsy.
        String title = isVip ? "VIP专属客服" : (PluginDataUtils.getInstance().isWsy() ? "客服" : "怪猫客服");
        ConsultSource source = new ConsultSource(isVip ? "VipCustomer" : "UserCenter", isVip ? "VIP专属客服入口" : "用户中心进入", "custom information string");
        Unicorn.openServiceActivity(getContext(), title, source);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == open_BT.getId()) {
            openService();
        } else if (v.getId() == return_RL.getId() && !isVip) {
            onBacktoCenterPressed();
        } else {
            finishActivity();
        }
    }
}
