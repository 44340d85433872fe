/*
 * Shows a user's VIP level, growth value and privilege rows in the user center, all filled from
 * one network request. onCreateView inflates the layout by resource name and binds every view.
 * onViewCreated then calls requestData, whose success callback hands the VipInfoEntity to
 * refreshData, so the views are bound before any data is written into them. refreshData parses the
 * level string into an int, which decides which privilege rows are enabled and what upgrade text
 * is shown. The one action returned by listReceiveActions makes onMessageReceive redirect to the
 * activity list fragment.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.VipGrowthHorizontalView;
import com.game.sdk.reconstract.views.VipTermsInfoItemView;

import java.util.Locale;

public class VipInfoDetailFragment extends UserBaseFragment {

    private TextView title_TV;
    /**
     * Privilege rows. refreshData enables or disables each one by a level threshold, and the week,
     * activity and upgrade rows can also show a gift-count tip.
     */
    private VipTermsInfoItemView week_VIIV;
    private VipTermsInfoItemView activity_VIIV;
    private VipTermsInfoItemView birthday_VIIV;

    private VipTermsInfoItemView update_VIIV;
    private VipTermsInfoItemView service_VIIV;
    private VipTermsInfoItemView game_VIIV;
    private VipTermsInfoItemView festival_VIIV;

    private RelativeLayout return_RL;
    private VipGrowthHorizontalView growthHorizontalView_VHV;

    /**
     * Level badge, whose drawable is looked up by a name built from the level string.
     */
    private ImageView vipLevle_IV;
    private TextView growthTips_TV;//会员成长

    /**
     * Shows the top-up still needed for the next level, or a fixed message at level 10 and above.
     */
    private TextView needCost_TV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and ids are resolved by string name through getLayoutByName and getIdByName, so
        // these strings must match the resource names in the packaged layout.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_vip_info_guaimao"), null, false);
        title_TV = (TextView) view.findViewById(getIdByName("iv_user_center_general_title_bar_title_guaimao"));
        week_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_week_guaimao"));
        activity_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_activity_guaimao"));
        birthday_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_birthday_guaimao"));
        update_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_update_guaimao"));
        service_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_service_guaimao"));
        game_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_game_guaimao"));
        festival_VIIV = (VipTermsInfoItemView) view.findViewById(getIdByName("vitv_vip_info_list_term_festival_guaimao"));

        vipLevle_IV = (ImageView) view.findViewById(getIdByName("iv_vip_info_list_level_guaimao"));//vip等级
        growthTips_TV = (TextView) view.findViewById(getIdByName("tv_vip_info_list_member_grow_up_count"));//会员成长值
        needCost_TV = (TextView) view.findViewById(getIdByName("tv_vip_info_list_next_level_need_cost_tips"));

        growthHorizontalView_VHV = (VipGrowthHorizontalView) view.findViewById(getIdByName("vghv_vip_info_list_growth_progress_guaimao"));
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao"));


        // The title bar's return area goes back through the base class's onBackPressed.
        return_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
        return view;
    }

    /**
     * Only the title is styled here; everything that depends on data waits for requestData.
     */
    private void initViews() {
        title_TV.setTextColor(Color.parseColor("#e7c68e"));
        title_TV.setText("VIP");
        ULogUtil.e(VipInfoDetailFragment.class.getName(), "initViews");
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ULogUtil.e(VipInfoDetailFragment.class.getName(), "onViewCreated");
        // The request starts only once the view exists, because refreshData writes straight into
        // the bound views.
        requestData();
    }


    //网络请求
    private void requestData() {
        UserCenterManager.requestVipInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null result is ignored, so no view changes and no message is shown; onFail, by
                // contrast, toasts the server message.
                VipInfoEntity infoEntity = (VipInfoEntity) data;
                ULogUtil.e(VipInfoDetailFragment.class.getName(), String.valueOf(infoEntity));
                if (infoEntity != null) {
                    refreshData(infoEntity);
                    // update_VIIV receives the whole entity after refreshData has already set its
                    // enabled state and tip.
                    if (update_VIIV != null)
                        update_VIIV.setEntity(infoEntity);
                }
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void refreshData(VipInfoEntity infoEntity) {
        ULogUtil.e(VipInfoDetailFragment.class.getName(), String.valueOf(infoEntity));
        if (infoEntity != null) {
            // The drawable name embeds the raw level string, e.g. level "3" gives
            // ic_vip_info_list_level_3_guaimao.
            vipLevle_IV.setImageResource(getDrawableByName("ic_vip_info_list_level_" + infoEntity.getVip_level()
                    + "_guaimao"));
            // A non-numeric level throws NumberFormatException here, after the badge is set but
            // before any privilege row is updated.
            int privilegeLevel = Integer.valueOf(infoEntity.getVip_level());

            growthTips_TV.setText(String.format("成长值：%s", infoEntity.getGrowth()));

            // Thresholds: level 1 enables the week, activity and birthday rows, 2 the upgrade row,
            // 3 service, 4 game and 6 festival. For example, level 3 enables five rows and leaves
            // game and festival disabled.
            week_VIIV.setEnableStatus(privilegeLevel >= 1);
            update_VIIV.setEnableStatus(privilegeLevel >= 2);

            activity_VIIV.setEnableStatus(privilegeLevel >= 1);
            birthday_VIIV.setEnableStatus(privilegeLevel >= 1);

            //入驻客服,三级VIP可以享受
            service_VIIV.setEnableStatus(privilegeLevel >= 3);

            //入驻游戏,四级VIP
            game_VIIV.setEnableStatus(privilegeLevel >= 4);

            //特权需要6级才可以得到
            festival_VIIV.setEnableStatus(privilegeLevel >= 6);

            //显示领取礼包的提示
            int weekGiftCount = Integer.valueOf(infoEntity.getWait_to_get_week_vip_gift());
            int activityGiftCount = Integer.valueOf(infoEntity.getVip_activity_count());
            int upgradeGiftCount = Integer.valueOf(infoEntity.getWait_to_get_upgrade_vip_gift());

            // A tip is set only when its count is above zero; a zero count leaves the row's
            // current tip untouched.
            if (weekGiftCount > 0) {
                week_VIIV.setTips(String.format(Locale.getDefault(), "【您有%d份周礼包待领取】", weekGiftCount));
            }
            if (activityGiftCount > 0) {
                activity_VIIV.setTips(String.format(Locale.getDefault(), "【%d个VIP活动火热开展中】", activityGiftCount));
            }
            if (upgradeGiftCount > 0) {
                update_VIIV.setTips(String.format(Locale.getDefault(), "【您有%d份升级礼包待领取】", upgradeGiftCount));
            }

            growthHorizontalView_VHV.setData(infoEntity);

            // At level 10 or above, the fixed super-VIP text is shown and caculateNextCost is not
            // called. Otherwise the target is level plus one, e.g. level 3 with 1800 growth
            // missing reads 180 yuan to V4.
            needCost_TV.setText(privilegeLevel >= 10 ? "您已是超级VIP" :
                    String.format(Locale.getDefault(),
                            "您还需充值%s元可升至V%d",
                            caculateNextCost(infoEntity),
                            Integer.valueOf(infoEntity.getVip_level())+1));//转化为元

        }
    }

    /**
     * Converts missing growth into yuan at 10 growth per yuan. Next-level growth 5000 minus
     * current "3200" gives 1800, times 0.1 is 180.0, returned as "180". The int cast truncates, so
     * 1805 missing also gives "180", and a null entity gives "0".
     */
    private String caculateNextCost(VipInfoEntity entity) {
        double cost = 0.0;
        // 还差的成长值转化为金额,10成长值=1元
        if (entity != null) {
            cost = (entity.getNext_vip_growth()-Integer.valueOf(entity.getGrowth()))*0.1;
        }
        return String.valueOf((int) cost);
    }


    @Override
    public String[] listReceiveActions() {
        // The only action that onMessageReceive handles.
        return new String[]{"bc_for_vip_info_list_open_activity_list"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        // Gets the activity list fragment through getFragmentByName with the hosting activity and
        // passes it to redirectFragment.
        if ("bc_for_vip_info_list_open_activity_list".equals(action)) {
            UserCenterActivityListFragment activityListFragment = UserCenterActivityListFragment.getFragmentByName(getActivity
                    (), UserCenterActivityListFragment.class);
            redirectFragment(activityListFragment);
        }
    }
}
