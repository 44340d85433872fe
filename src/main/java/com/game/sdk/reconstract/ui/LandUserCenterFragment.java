/*
 * Landscape user-center screen that shows the account name, ID-verification mark, avatar and SDK
 * version, and routes taps on its menu rows to other activities or replacement fragments. onCreate
 * registers a close callback and starts a once-per-second refresh of the name and verification
 * label. Once the view is built, initData picks the account-switch mode and fetches red-dot counts
 * and the VIP level through network callbacks. refreshAllData asks the presenter for account, tips
 * and activity data on the first resume and on each later un-hide. Broadcast actions from
 * listReceiveActions and orientation changes also lead into the same navigation methods.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.listeners.UserCenterListener;
import com.game.sdk.reconstract.listeners.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.RequestNewEntity;
import com.game.sdk.reconstract.model.RequestNewResult;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserCenterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.List;

/**
 * Acts as the presenter's view, the click handler for every menu row, and the button listener for
 * the quick-login tips dialog.
 */
public class LandUserCenterFragment extends UserBaseFragment implements FragmentChangeListener, IUserCenterView, View.OnClickListener, DialogGeneralButtonClickListener {
    private RelativeLayout back_RL;
    private RelativeLayout close_RL;
    private RelativeLayout userinfo_RL;
    private RelativeLayout whole_RL;
    private LinearLayout verify_LL;
    private LinearLayout gift_LL;
    private LinearLayout news_LL;
    private LinearLayout activity_LL;
    private LinearLayout vip_LL;
    private LinearLayout kf_LL;
    private LinearLayout vippro_LL;
    private LinearLayout coupon_LL;
    private TextView isVerified_TV;
    private TextView userinfo_TV;
    private TextView version_TV;
    private ImageView avatar_IV;
    private ImageView news_IV;
    private ImageView activity_IV;
    private ImageView gift_IV;
    private Button switch_bt;
    private MainContentItemListener jumper;
    private View bottom_VW;
    private UserCenterListener listener;
    /**
     * Runs mRunnable repeatedly; onDestroy removes the pending callback so the loop stops with the
     * fragment.
     */
    private  Handler mHandler=new Handler();

    private UserCenterPresenter presenter;


    /**
     * Static and set in onCreate from Platform, so every instance shares the last value; setNews
     * passes it to FloatWindow.
     */
    private static Activity mContext;
    /**
     * Account-switch mode read by the switch button: 1 means a phone is bound and switching
     * happens at once, 2 means no phone and a security hint is shown first. It is static, so the
     * value is shared across instances of this class.
     */
    private static int VIEW_TYPE=0;
    /**
     * 在此处进行横竖屏布局转换
     * 如果当前页面没有特殊放置情况，直接基类方法进行转换即可
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the fragment's own resources rather than newConfig; landscape
        // re-installs this class looked up by name, portrait swaps in UserCenterFragment.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            LandUserCenterFragment userCenterFragment = getFragmentByName(getActivity(), LandUserCenterFragment.class);
            redirectReplaceFragment(userCenterFragment);
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            UserCenterFragment userCenterFragment = getFragmentByName(getActivity(), UserCenterFragment.class);
            redirectReplaceFragment(userCenterFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = Platform.getInstance().getContext();
        presenter = new UserCenterPresenter(this);
        // Closing from outside logs the same event as closeUserCenter and finishes the host
        // activity; UserCenterManager keeps this callback so other code can trigger it.
        listener=new UserCenterListener() {
            @Override
            public void onClosed() {
                logMyClickEvent("hidden_button_click");
                baseActivity.finish();
            }
        };
        UserCenterManager.setUserCallback(listener);
        // Starts the refresh loop; the first run is queued on the handler rather than executed
        // here.
        mHandler.post(mRunnable);
    }

    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // Shows the bound phone when there is one, otherwise the nickname.
            userinfo_TV.setText(TextUtils.isEmpty(UserModel.getInstance().getUser().getPhone()) ? UserModel.getInstance().getUser().nickname : UserModel.getInstance().getUser().phone);
            //实名信息
            if (UserModel.getInstance().getUser().idNo != null && !UserModel.getInstance().getUser().idNo.isEmpty()) {
                isVerified_TV.setVisibility(View.VISIBLE);
                // Masks the ID as its first three characters, "***" and its last character, so
                // "ABC12345X" shows as "(已认证:ABC***X)"; substring(0,3) requires at least three
                // characters.
                isVerified_TV.setText("(已认证:" + UserModel.getInstance().getUser().idNo.substring(0,3) + "***" + UserModel.getInstance().getUser().idNo.substring(UserModel.getInstance().getUser().idNo.length() - 1) + ")");
            }
            // Re-posts itself, so the label is refreshed every second until onDestroy removes the
            // callback, including while the fragment is hidden.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    /**
     * True until refreshAllData has run once with a presenter; onResume refreshes only while it is
     * true, onHiddenChanged only once it is false, so each refresh path is used once per phase.
     */
    private boolean isFirstIn = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_user_center_land"), null, false);

        // Both layouts must contain every id looked up below, because each result is used without
        // a null check in onViewCreated.
        if(PluginDataUtils.getInstance().isWsy()){
            view = inflater.inflate(getLayoutByName("fragment_new_user_center_wsy_land"), null, false);
        }else{
            view = inflater.inflate(getLayoutByName("fragment_new_user_center_land"), null, false);
        }

        // Ids are resolved from resource names at runtime through getIdByName, not from a
        // generated R class.
        whole_RL = view.findViewById(getIdByName("rl_user_center_whole"));
        back_RL = view.findViewById(getIdByName("rl_user_center_back_gm"));
        close_RL = view.findViewById(getIdByName("rl_user_center_close_gm"));
        userinfo_RL = view.findViewById(getIdByName("rl_user_info_gm"));
        verify_LL = view.findViewById(getIdByName("ll_user_center_name_verify"));
        gift_LL = view.findViewById(getIdByName("ll_user_center_game_gift"));
        news_LL = view.findViewById(getIdByName("ll_user_center_news"));
        activity_LL = view.findViewById(getIdByName("ll_user_center_activity"));
        vip_LL = view.findViewById(getIdByName("ll_user_center_vip"));
        vippro_LL = view.findViewById(getIdByName("ll_user_center_call_vipkf"));
        kf_LL = view.findViewById(getIdByName("ll_user_center_call_kf"));
        coupon_LL = view.findViewById(getIdByName("ll_user_center_coupon"));
        isVerified_TV = view.findViewById(getIdByName("tv_user_center_is_verified"));
        userinfo_TV = view.findViewById(getIdByName("tv_user_info_name_gm"));
        version_TV = view.findViewById(getIdByName("view_usercenter_version_code"));
        avatar_IV = view.findViewById(getIdByName("iv_user_info_avatar_gm"));
        news_IV = view.findViewById(getIdByName("iv_user_center_news_hint"));
        switch_bt=view.findViewById(getIdByName("user_center_change_account"));
        activity_IV = view.findViewById(getIdByName("iv_user_center_activity_hint"));
        gift_IV = view.findViewById(getIdByName("iv_user_center_gifts_hint"));
        bottom_VW = view.findViewById(getIdByName("view_usercenter_bottom_line"));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Avatar and version are filled from the user model before the click listeners and network
        // requests are set up.
        setData(UserModel.getInstance().getUser());
        back_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        userinfo_RL.setOnClickListener(this);
        verify_LL.setOnClickListener(this);
        gift_LL.setOnClickListener(this);
        news_LL.setOnClickListener(this);
        activity_LL.setOnClickListener(this);
        vip_LL.setOnClickListener(this);
        vippro_LL.setOnClickListener(this);
        kf_LL.setOnClickListener(this);
        coupon_LL.setOnClickListener(this);
        switch_bt.setOnClickListener(this);

        initData();
        // opened from a message notice: go straight to the message list, once
        if (getArguments() != null && getArguments().getBoolean("data_for_user_activity_view_type_user_center_is_msg_list")) {
            getArguments().remove("data_for_user_activity_view_type_user_center_is_msg_list");
            goToMessageFragment();
        }
    }

    private void initData() {
        UserPresenter.getUser();

        // This is decided from the user model as it is at this moment. A phone bound later sets
        // it to 1 through the bc_has_bound_a_phone broadcast.
        VIEW_TYPE=1;//已绑定手机，直接切换账号
        // A null or empty phone selects the security-hint mode.
        if (UserModel.getInstance().getUser().getPhone()==null || UserModel.getInstance().getUser().getPhone().isEmpty())  {
            VIEW_TYPE=2;//未绑定手机，先显示安全提示
        }

        //红点处理
        com.game.sdk.reconstract.manager.UserCenterManager.requestNewStatus(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                RequestNewResult entity = (RequestNewResult) data;
                if (entity.count != null) {
                    setNews(entity.count);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });

        //VIP专属客服入口显示
        com.game.sdk.reconstract.manager.UserCenterManager.requestGetTipsInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                CountTipsEntity entity = (CountTipsEntity) data;
                // A VIP level of 6 or more reveals the VIP customer-service row and the bottom
                // divider, so level 6 shows them and level 5 leaves them as the layout set them;
                // nothing here hides them again.
                if (entity.vip_level >= 6) {
                    vippro_LL.setVisibility(View.VISIBLE);
                    bottom_VW.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }

    /**
     * Each positive count reveals its hint icon, and nothing here hides an icon again. When all
     * three counts are zero, the floating window's setRedDot is called instead. Example: news=0,
     * activity=2, gifts=0 shows only the activity hint and leaves the floating window alone.
     */
    public void setNews(RequestNewEntity count) {
        if (count.news > 0) {
            news_IV.setVisibility(View.VISIBLE);
        }
        if (count.activity > 0) {
            activity_IV.setVisibility(View.VISIBLE);
        }
        if (count.gifts > 0) {
            gift_IV.setVisibility(View.VISIBLE);
        }
        if(count.gifts+count.activity+count.news==0){
            FloatWindow.getInstance(mContext).setRedDot();
        }
    }

    public void setData(User user) {
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            HttpProxy.displayImage(user.getAvatarUrl(), avatar_IV);
        }
        // Version label is "v" followed by Config.getSDKVersion().
        version_TV.setText("v" + Config.getSDKVersion());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, a logged-out user gets a toast and is sent to goToLogin; the
        // refresh below still runs when this is not the first entry.
        if (!hidden) {
            if (!UserPresenter.isLogin()) {
                GlobalUtil.shortToast("亲，您还没登录呢~");
                goToLogin();
            }
            if (!isFirstIn) {
                refreshAllData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stored flag for having entered the customer-service page each time this
        // screen resumes.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        if (isFirstIn) {
            refreshAllData();
        }
    }

    private void refreshAllData() {

        // The three requests report back through the onLoad callbacks of IUserCenterView;
        // isFirstIn is cleared only when they were actually sent.
        if (presenter != null) {
            presenter.getUserAccountInfo();
            presenter.getTipsInfo();
            presenter.getUserActivityList();
            isFirstIn = false;
        }

    }

    @Override
    public void goToActivityDetailFragment() {

    }

    @Override
    public void goToActivityListFragment() {
        goToActivityList();
    }

    @Override
    public void closeUserCenter() {
        logMyClickEvent("hidden_button_click");
        baseActivity.finish();
    }

    @Override
    public void goToLogin() {
        // Logs the change-account event even when reached from onHiddenChanged for a logged-out
        // user.
        logMyClickEvent("change_account_click");

        // If the platform wants a login view, the saved-account login screen is opened without a
        // way back; otherwise the host activity is closed.
        if (Platform.getInstance().isShouldShowLoginView()) {
            NewLoginHasAccount newLoginHasAccount = getFragmentByName(baseActivity, NewLoginHasAccount.class);
            redirectFragmentCantGoBack(newLoginHasAccount);
        } else {
            finishActivity();
        }
    }

    @Override
    public void goToBindPhone() {
        RegisterOrBindFragment bindFragment = getFragmentByName(baseActivity, RegisterOrBindFragment.class);
        Bundle bundle = new Bundle();
        // Opens the shared register/bind fragment in its bind mode.
        bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
        bindFragment.setArguments(bundle);
        redirectFragment(bindFragment);
    }

    @Override
    public void goToChooseBindTypeFragment() {
        // Builds the same bind-mode fragment as goToBindPhone, so both paths lead to the
        // phone-binding screen.
        RegisterOrBindFragment bindFragment = getFragmentByName(baseActivity, RegisterOrBindFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
        bindFragment.setArguments(bundle);
        redirectFragment(bindFragment);
    }

    @Override
    public void goToCouponListFragment() {
        logMyClickEvent("coupon_button_click");
        CouponListFragment couponListFragment = getFragmentByName(baseActivity, CouponListFragment.class);
        redirectReplaceFragment(couponListFragment);
    }

    @Override
    public void onLoadAccountInfoResult(boolean isSuccess, User account) {

    }

    @Override
    public void onLoadCountTipsInfo(CountTipsEntity entity) {
    }

    @Override
    public void onLoadActivityListResult(List<ActivityItemEntity> list) {

    }

    /**
     * Selecting the message tab reloads only the account info, not the tips or activity list.
     */
    @Override
    public void onMessageTabClick() {
        if (presenter != null) {
            presenter.getUserAccountInfo();
        }
    }

    @Override
    public void goToGiftListFragment() {
        logMyClickEvent("gift_button_click");
        GiftListFragment giftListFragment = getFragmentByName(baseActivity, GiftListFragment.class);
        redirectReplaceFragment(giftListFragment);
    }

    @Override
    public void goToMessageFragment() {
        logMyClickEvent("message_button_click");
        MessageListFragment messageListFragment = getFragmentByName(baseActivity, MessageListFragment.class);
        redirectReplaceFragment(messageListFragment);
    }

    @Override
    public void goToCSFragment() {
        logMyClickEvent("customer_service_button_click");
        // Looks the fragment up through getActivity() rather than baseActivity.
        NewKFH5Fragment newKFH5Fragment = NewKFH5Fragment.getFragmentByName(getActivity(), NewKFH5Fragment.class);
        redirectReplaceFragment(newKFH5Fragment);
    }

    @Override
    public void gotoIdInfoView() {
        NewIdIsBinded idInfoDetailFragment = getFragmentByName(baseActivity, NewIdIsBinded.class);
        redirectFragment(idInfoDetailFragment);
    }

    @Override
    public void goToVipInfoFragment() {
        logMyClickEvent("vip_button_click");
        VipInfoDetailFragment vipInfoDetailFragment = getFragmentByName(baseActivity, VipInfoDetailFragment.class);
        redirectFragment(vipInfoDetailFragment);
    }

    @Override
    public void onDownloadButtonClick() {
        logMyClickEvent("download_button_click");
    }

    @Override
    public void onIdButtonClick() {
        logMyClickEvent("bind_id_button_click");
    }

    private void goToActivityList() {
        logMyClickEvent("activity_button_click");

        UserCenterActivityListFragment activityFragment = getFragmentByName(baseActivity, UserCenterActivityListFragment.class);
        redirectReplaceFragment(activityFragment);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the tapped view's id with a row's id and returns once handled.
        if(v.getId()==back_RL.getId()){
            finishActivity();
            return;
        }
        if(v.getId()==close_RL.getId()){
            finishActivity();
            return;
        }
        if (v.getId() == userinfo_RL.getId()) {
            Intent intent = new Intent(baseActivity, NewUserCenterDetailActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == verify_LL.getId()) {
            // The user model decides between the ID-binding screen and the screen showing an ID
            // that is already bound.
            if(UserModel.getInstance().isNeedBindIdCardInfo()){
                Intent intent =new Intent(baseActivity,BindIdCardActivity.class);
                startActivity(intent);
            } else{
                Intent intent =new Intent(baseActivity,IsBindedIdCardActivity.class);
                startActivity(intent);            }
        }
        if (v.getId() == gift_LL.getId()) {
            goToGiftListFragment();
            return;
        }
        if (v.getId() == news_LL.getId()) {
            goToMessageFragment();
            return;
        }
        if (v.getId() == activity_LL.getId()) {
            goToActivityList();
            return;
        }
        if (v.getId() == vippro_LL.getId()) {
            Intent intent =new Intent(baseActivity, VipCustomerActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == vip_LL.getId()) {
            Intent intent =new Intent(baseActivity, NewVipCenterActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == coupon_LL.getId()) {
            goToCouponListFragment();
            return;
        }

        if (v.getId() == kf_LL.getId()) {
            goToCSFragment();
            return;
        }
        if (v.getId() == switch_bt.getId()) {
            // Mode 2 opens the security hint instead of switching; any other value, including the
            // initial 0, calls loginSwitch and closes the activity.
            if(VIEW_TYPE==2){
                Intent intent =new Intent(baseActivity, CenterSecurityHintActivity.class);
                startActivity(intent);
            } else {
                Platform.getInstance().loginSwitch();
                finishActivity();
            }
            return;
        }
    }

    /**
     * Shows the quick-login tips dialog with this fragment as its listener, so its confirm button
     * leads to goToBindPhone through onConfirm.
     */
    private void showQuickLoginDialog() {
        QuickLoginTipsDialogFragment tipsDialogFragment = new QuickLoginTipsDialogFragment();
        tipsDialogFragment.setListener(this);
        tipsDialogFragment.show(baseActivity.getFragmentManager(), "quick_tips");
    }

    /**
     * 从外部启动SDK页面
     */
    @Override
    public String[] listReceiveActions() {
        // Broadcast actions this fragment subscribes to; each one is handled by a branch in
        // onMessageReceive.
        return new String[]{"bc_intent_go_to_coupon_list",
                "bc_has_bound_a_phone",
                "bc_intent_go_to_bind_phone",
                "bc_intent_go_to_gift_list",
                "bc_intent_go_to_account_view",
                "bc_intent_go_to_vip_gift_list"

        };
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        // Most actions lead to a screen; bc_has_bound_a_phone only updates state.
        if ("bc_intent_go_to_coupon_list".equals(action)) {
            goToCouponListFragment();
        } else if ("bc_has_bound_a_phone".equals(action)) {
            // After a phone is bound, the account info is reloaded so the screen reflects the new
            // binding, and switching no longer needs the security hint.
            VIEW_TYPE = 1;
            // Reloads the account info through the presenter.
            presenter.getUserAccountInfo();
        } else if ("bc_intent_go_to_bind_phone".equals(action)) {
            goToBindPhone();
        } else if ("bc_intent_go_to_gift_list".equals(action)) {
            goToGiftListFragment();
        } else if ("bc_intent_go_to_account_view".equals(action)) {
            goToAccountFragment();
        } else if ("bc_intent_go_to_vip_gift_list".equals(action)) {
            goToVipGiftListFragment();
        }
    }

    private void goToVipGiftListFragment() {
        // Opens the VIP gift list; reached only through the bc_intent_go_to_vip_gift_list
        // broadcast in the shown code.
        VipGiftListFragment vipGiftListFragment = getFragmentByName(baseActivity, VipGiftListFragment.class);
        redirectFragment(vipGiftListFragment);
    }

    private void goToAccountFragment() {
        // Logs the account-button event before opening the account fragment, which is looked up
        // through getActivity().
        logMyClickEvent("account_button_click");
        AccountFragment accountFragment = AccountFragment.getFragmentByName(getActivity(), AccountFragment.class);
        redirectFragment(accountFragment);
    }

    @Override
    public void onConfirm() {
        goToBindPhone();
    }

    @Override
    public void onCancel() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback ends the once-per-second loop started in onCreate.
        mHandler.removeCallbacks(mRunnable);
    }

    private void showPlatformGiftTipsView() {
        // Opens the platform gift fragment with redirectFragment.
        PlatformGiftFragment giftFragment=PlatformGiftFragment.getFragmentByName(getActivity(),PlatformGiftFragment.class);
        redirectFragment(giftFragment);
    }
}
