/*
 * Builds the user-center screen. It picks one of two layouts by the plugin's isWsy flag, sends
 * every row and button to one click handler, and routes each click to a sibling fragment or a
 * separate activity. A handler loop started in onCreate and stopped in onDestroy keeps the name
 * and ID labels in step with UserModel. initData and the presenter fill the badges and the
 * VIP-service row from network replies. The static VIEW_TYPE, set from whether the user has a
 * phone, decides whether switching account logs out at once or shows a security hint. Broadcast
 * actions named in listReceiveActions become navigation calls in onMessageReceive.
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
 * 用户中心
 */
public class UserCenterFragment extends UserBaseFragment implements FragmentChangeListener,
        IUserCenterView, View.OnClickListener, DialogGeneralButtonClickListener {

    private LinearLayout verify_LL;
    private LinearLayout gift_LL;
    private LinearLayout news_LL;
    private LinearLayout activity_LL;
    private LinearLayout vip_LL;
    private LinearLayout kf_LL;
    private LinearLayout vippro_LL;
    private LinearLayout coupon_LL;
    private RelativeLayout back_RL;
    private RelativeLayout close_RL;
    private RelativeLayout whole_RL;
    private RelativeLayout userinfo_RL;
    private TextView isVerified_TV;
    private TextView userinfo_TV,version_TV;
    private ImageView avatar_IV,news_IV,activity_IV,gift_IV;
    private Button info_bt,switch_bt;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * mRunnable is the only task posted to or removed from it.
     */
    private Handler mHandler = new Handler();
    private UserCenterListener listener;
    private UserCenterPresenter presenter;
    private MainContentItemListener jumper;
    private View bottom_VW;
    /**
     * The game's activity (Platform's), set in onCreate. setNews and the logout call both pass it on.
     */
    private static Activity mContext;
    /**
     * Stays true until refreshAllData first runs with a presenter. onResume refreshes only while
     * it is true and onHiddenChanged only once it is false, so the first refresh comes from
     * onResume and later ones come from the fragment being shown again.
     */
    private boolean isFirstIn = true;
    /**
     * Static, so every instance shares it. It is 0 before initData runs, 1 when the user has a
     * phone number, and 2 when the phone is null or empty. onClick reads it for the switch-account
     * button, and a phone-bound broadcast sets it back to 1.
     */
    private static int VIEW_TYPE = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int oriFlag = getResources().getConfiguration().orientation;
        if(oriFlag == Configuration.ORIENTATION_LANDSCAPE) {
            LandUserCenterFragment userCenterFragment = LandUserCenterFragment.getFragmentByName(getActivity(), LandUserCenterFragment.class);
            redirectReplaceFragment(userCenterFragment);
        }else if(oriFlag == Configuration.ORIENTATION_PORTRAIT) {
            UserCenterFragment userCenterFragment = UserCenterFragment.getFragmentByName(getActivity(),UserCenterFragment.class);
            redirectReplaceFragment(userCenterFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is static and reassigned on each creation, so every instance uses the context
        // read by the most recently created one.
        mContext = Platform.getInstance().getContext();
        presenter = new UserCenterPresenter(this);
        // Registered so other screens can close the user center. The security-hint fragment calls
        // its onClosed, which logs the same event as closeUserCenter and finishes the host
        // activity.
        listener = new UserCenterListener() {
            @Override
            public void onClosed() {
                logMyClickEvent("hidden_button_click");
                baseActivity.finish();
            }
        };
        UserCenterManager.setUserCallback(listener);
        // Starts a refresh that runs on the main thread and re-posts itself once per second, so
        // the name and verified-ID labels follow changes in the user model without a manual
        // refresh. onDestroy removes it.
        mHandler.post(mRunnable);
    }

    /**
     * The phone wins over the nickname whenever it is non-empty. For the ID number
     * 123456789012345678 the label reads (已认证:123***8): the first three characters, three
     * asterisks, then the last character.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            userinfo_TV.setText(TextUtils.isEmpty(UserModel.getInstance().getUser().getPhone()) ? UserModel.getInstance().getUser().nickname : UserModel.getInstance().getUser().phone);
            if(UserModel.getInstance().getUser().idNo != null && !UserModel.getInstance().getUser().idNo.isEmpty()){
                isVerified_TV.setVisibility(View.VISIBLE);
                isVerified_TV.setText("(已认证:" + UserModel.getInstance().getUser().idNo.substring(0,3) + "***" + UserModel.getInstance().getUser().idNo.substring(UserModel.getInstance().getUser().idNo.length() - 1) +  ")");
            }
            // Re-posting at the end keeps the loop running every 1000 ms until onDestroy removes
            // the callback.
            mHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view ;
        // Only the non-isWsy layout has the info button, so info_bt stays null otherwise. Every
        // other id below is looked up in both layouts.
        if(PluginDataUtils.getInstance().isWsy()){
            view = inflater.inflate(getLayoutByName("fragment_new_user_center_guaimao"), null, false);
        }else{
            view = inflater.inflate(getLayoutByName("fragment_new_user_center_ysy"), null, false);
            info_bt =  view.findViewById(getIdByName("bt_user_info_gm"));
        }
        whole_RL =  view.findViewById(getIdByName("rl_user_center_whole"));
        back_RL =  view.findViewById(getIdByName("rl_user_center_back_gm"));
        close_RL = view.findViewById(getIdByName("rl_user_center_close_gm"));
        userinfo_RL =  view.findViewById(getIdByName("rl_user_info_gm"));
        verify_LL =  view.findViewById(getIdByName("ll_user_center_name_verify"));
        gift_LL =  view.findViewById(getIdByName("ll_user_center_game_gift"));
        news_LL =  view.findViewById(getIdByName("ll_user_center_news"));
        activity_LL =  view.findViewById(getIdByName("ll_user_center_activity"));
        vip_LL = view.findViewById(getIdByName("ll_user_center_vip"));
        vippro_LL =  view.findViewById(getIdByName("ll_user_center_call_vipkf"));
        kf_LL =  view.findViewById(getIdByName("ll_user_center_call_kf"));
        coupon_LL =  view.findViewById(getIdByName("ll_user_center_coupon"));
        isVerified_TV =  view.findViewById(getIdByName("tv_user_center_is_verified"));
        userinfo_TV =  view.findViewById(getIdByName("tv_user_info_name_gm"));
        avatar_IV =  view.findViewById(getIdByName("iv_user_info_avatar_gm"));
        news_IV =  view.findViewById(getIdByName("iv_user_center_news_hint"));
        version_TV = view.findViewById(getIdByName("view_usercenter_version_code"));
        switch_bt = view.findViewById(getIdByName("user_center_change_account"));
        activity_IV = view.findViewById(getIdByName("iv_user_center_activity_hint"));
        gift_IV = view.findViewById(getIdByName("iv_user_center_gifts_hint"));
        bottom_VW = view.findViewById(getIdByName("view_usercenter_bottom_line"));
        return view;
    }

    //初始化数据监听器
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the avatar and the version label from the user already held in UserModel, before
        // any network reply arrives.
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
        // Guarded because info_bt is only found in the non-isWsy layout.
        if(!PluginDataUtils.getInstance().isWsy()){
            info_bt.setOnClickListener(this);
        }
        // Fetches the user, fixes VIEW_TYPE and starts the badge and tips requests each time the
        // view is created.
        initData();
        // opened from a message notice: go straight to the message list, once
        if (getArguments() != null && getArguments().getBoolean("data_for_user_activity_view_type_user_center_is_msg_list")) {
            getArguments().remove("data_for_user_activity_view_type_user_center_is_msg_list");
            goToMessageFragment();
        }
    }

    //初始化网络数据
    private void initData() {
        UserPresenter.getUser();
        // VIEW_TYPE is taken from the phone held in UserModel when this runs: 1 if it has one, 2
        // if it is null or empty.
        VIEW_TYPE = 1;
        if(UserModel.getInstance().getUser().getPhone() == null || UserModel.getInstance().getUser().getPhone().isEmpty()){
            VIEW_TYPE = 2;
        }
        com.game.sdk.reconstract.manager.UserCenterManager.requestNewStatus(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // A null count skips the badge update entirely, so no indicator changes and
                // setRedDot is not called.
                RequestNewResult entity = (RequestNewResult) data;
                if(entity.count != null) {
                    setNews(entity.count);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure changes nothing on screen; only the base callback's handling runs.
                super.onFail(msg);
            }
        });
        com.game.sdk.reconstract.manager.UserCenterManager.requestGetTipsInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                com.game.sdk.reconstract.model.CountTipsEntity entity = (com.game.sdk.reconstract.model.CountTipsEntity) data;
                // VIP level 6 and above shows the VIP-service row with its bottom divider. Level 6
                // shows both, while level 5 leaves both views as they were.
                if(entity.vip_level >= 6){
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
     * Each count above zero reveals its own indicator, and this code does not hide one again. For
     * news 2, activity 0 and gifts 0, only the news indicator appears. Because the sum is 2,
     * setRedDot is not called; it runs only when all three counts are zero.
     */
    public void setNews(RequestNewEntity count){
        if(count.news > 0){
            news_IV.setVisibility(View.VISIBLE);
        }
        if(count.activity > 0){
            activity_IV.setVisibility(View.VISIBLE);
        }
        if(count.gifts > 0){
            gift_IV.setVisibility(View.VISIBLE);
        }
        if((count.gifts + count.activity + count.news) == 0){
            FloatWindow.getInstance(mContext).setRedDot();
        }
    }

    /**
     * The avatar loads only for a non-empty URL, otherwise avatar_IV is left untouched. The
     * version label reads "v" followed by Config.getSDKVersion().
     */
    public void setData(User user) {
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            HttpProxy.displayImage(user.getAvatarUrl(), avatar_IV);
        }
        version_TV.setText("v" + Config.getSDKVersion());
    }

    /**
     * When the screen is shown again, a logged-out user gets a toast saying they are not logged in
     * and is sent to login. The data refresh still runs afterwards once the first refresh has
     * happened.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            if(UserPresenter.isLogin() == false) {
                GlobalUtil.shortToast("亲，您还没登录呢~");
                goToLogin();
            }
            if(isFirstIn == false) {
                refreshAllData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        if(isFirstIn) {
            refreshAllData();
        }
    }

    /**
     * Does nothing while presenter is null, which leaves isFirstIn true so a later onResume tries
     * again. Otherwise it asks the presenter for account info, tips and the activity list.
     */
    private void refreshAllData() {
        if(presenter != null) {  //刷新数据
            presenter.getUserAccountInfo();
            presenter.getTipsInfo();
            presenter.getUserActivityList();
            isFirstIn = false;
        }
    }


    @Override
    public void goToActivityListFragment() {
        goToActivityList();
    }

    @Override
    public void goToActivityDetailFragment() {

    }

    @Override
    public void closeUserCenter() {
        logMyClickEvent("hidden_button_click");
        baseActivity.finish();
    }

    //去登录页面
    @Override
    public void goToLogin() {
        // Logs change_account_click even when reached from onHiddenChanged for a logged-out user.
        // When the platform wants a login view, the login fragment replaces this one with no way
        // back; otherwise the host activity is closed.
        logMyClickEvent("change_account_click");
        if (Platform.getInstance().isShouldShowLoginView()){
            NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
            redirectFragmentCantGoBack(newLoginHasAccount);
        }else {
            finishActivity();
        }
    }

    //去绑定
    @Override
    public void goToBindPhone() {
        // Opens the register-or-bind screen in bind mode through the
        // data_for_register_type_register argument. goToChooseBindTypeFragment builds the same
        // fragment with the same argument.
        RegisterOrBindFragment bindFragment = RegisterOrBindFragment.getFragmentByName(baseActivity, RegisterOrBindFragment.class);
        Bundle bundle= new Bundle();
        bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
        bindFragment.setArguments(bundle);
        redirectFragment(bindFragment);
    }

    //去绑定类型
    @Override
    public void goToChooseBindTypeFragment() {
        RegisterOrBindFragment bindFragment = RegisterOrBindFragment.getFragmentByName(baseActivity, RegisterOrBindFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
        bindFragment.setArguments(bundle);
        redirectFragment(bindFragment);
    }

    //去优惠券列表
    @Override
    public void goToCouponListFragment() {
        logMyClickEvent("coupon_button_click");
        CouponListFragment couponListFragment = CouponListFragment.getFragmentByName(baseActivity, CouponListFragment.class);
        redirectReplaceFragment(couponListFragment);
    }


    @Override
    public void onMessageTabClick() {
        // A message-tab click only refreshes account info; tips and the activity list are left as
        // they are.
        if(presenter != null) {
            presenter.getUserAccountInfo();
        }
    }

    //去礼包列表
    @Override
    public void goToGiftListFragment() {
        logMyClickEvent("gift_button_click");
        GiftListFragment giftListFragment = GiftListFragment.getFragmentByName(baseActivity, GiftListFragment.class);
        redirectReplaceFragment(giftListFragment);
    }

    //去消息列表
    @Override
    public void goToMessageFragment() {
        logMyClickEvent("message_button_click");
        MessageListFragment messageListFragment = MessageListFragment.getFragmentByName(baseActivity, MessageListFragment.class);
        redirectReplaceFragment(messageListFragment);
    }


    //去客服页
    @Override
    public void goToCSFragment() {
        logMyClickEvent("customer_service_button_click");
        NewKFH5Fragment newKFH5Fragment = NewKFH5Fragment.getFragmentByName(getActivity(),NewKFH5Fragment.class);
        redirectReplaceFragment(newKFH5Fragment);
    }

    //去实名认证
    @Override
    public void gotoIdInfoView() {
        NewIdIsBinded idInfoDetailFragment = NewIdIsBinded.getFragmentByName(baseActivity, NewIdIsBinded.class);
        redirectFragment(idInfoDetailFragment);
    }

    @Override
    public void goToVipInfoFragment() {
        logMyClickEvent("vip_button_click");
        VipInfoDetailFragment vipInfoDetailFragment = VipInfoDetailFragment.getFragmentByName(baseActivity, VipInfoDetailFragment.class);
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

    //去活动列表
    private void goToActivityList() {
        logMyClickEvent("activity_button_click");
        UserCenterActivityListFragment activityFragment = UserCenterActivityListFragment.getFragmentByName(baseActivity, UserCenterActivityListFragment.class);
        redirectReplaceFragment(activityFragment);
    }

    @Override
    public void onClick(View v) {
        // Checked first, and only outside isWsy, because info_bt is null in that layout. Each
        // later branch compares the clicked view's id and returns after handling it.
        if(!PluginDataUtils.getInstance().isWsy() && v.getId() == info_bt.getId()){
            Intent intent = new Intent(baseActivity, NewUserCenterDetailActivity.class);
            startActivity(intent);
            return;
        }
        // Back and close both just finish the host activity.
        if(v.getId() == back_RL.getId()){
            finishActivity();
            return;
        }
        if(v.getId() == close_RL.getId()){
            finishActivity();
            return;
        }
        if(v.getId() == userinfo_RL.getId()){
            Intent intent = new Intent(baseActivity, NewUserCenterDetailActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == verify_LL.getId()){
            // Users who still need ID-card details go to the binding activity; others see the
            // already-bound activity.
            if(UserModel.getInstance().isNeedBindIdCardInfo()) {
                Intent intent = new Intent(baseActivity, BindIdCardActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(baseActivity, IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
        if(v.getId() == gift_LL.getId()){
            goToGiftListFragment();
            return;
        }
        if(v.getId() == news_LL.getId()){
            goToMessageFragment();
            return;
        }
        if(v.getId() == activity_LL.getId()){
            goToActivityList();
            return;
        }
        if(v.getId() == vippro_LL.getId()){
            Intent intent = new Intent(baseActivity, VipCustomerActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == vip_LL.getId()){
            Intent intent = new Intent(baseActivity, NewVipCenterActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == coupon_LL.getId()){
            goToCouponListFragment();
            return;
        }
        if(v.getId() == kf_LL.getId()){
            goToCSFragment();
            return;
        }
        if(v.getId() == switch_bt.getId()){
            // With no phone (VIEW_TYPE 2) the security hint activity opens. Otherwise four steps
            // run in order: the float window is removed, the user center is closed, the account is
            // logged out with the stored context, and the platform switches account.
            if(VIEW_TYPE == 2){
                Intent intent = new Intent(baseActivity, CenterSecurityHintActivity.class);
                startActivity(intent);

            }else {
                FloatWindow.destroy();
                closeUserCenter();
                UserPresenter.logoutAccount(mContext);
                Platform.getInstance().switchCount();
            }

            return;
        }
    }

    @Override
    public void onLoadAccountInfoResult(boolean isSuccess, User user) {

    }

    @Override
    public void onLoadCountTipsInfo(CountTipsEntity entity) {

    }

    @Override
    public void onLoadActivityListResult(List<ActivityItemEntity> list) {


    }


    //接收应用内通知信息
    @Override
    public String[] listReceiveActions() {
        // onMessageReceive compares against these same strings, so an action added here needs a
        // matching branch there.
        return new String[] {
                "bc_intent_go_to_coupon_list",
                "bc_has_bound_a_phone",
                "bc_intent_go_to_bind_phone",
                "bc_intent_go_to_gift_list",
                "bc_intent_go_to_account_view",
                "bc_intent_go_to_vip_gift_list"
        };
    }

    /**
     * 消息机制处理
     */
    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if("bc_intent_go_to_coupon_list".equals(action)) {
            goToCouponListFragment();
        }else if("bc_has_bound_a_phone".equals(action)) {
            // Refreshes account info after another screen reports a bound phone; switching no
            // longer needs the security hint.
            VIEW_TYPE = 1;
            presenter.getUserAccountInfo();
        }else if("bc_intent_go_to_bind_phone".equals(action)) {
            goToBindPhone();
        }else if("bc_intent_go_to_gift_list".equals(action)) {
            goToGiftListFragment();
        }else if("bc_intent_go_to_account_view".equals(action)) {
            goToAccountFragment();
        }else if("bc_intent_go_to_vip_gift_list".equals(action)) {
            goToVipGiftListFragment();
        }
    }

    private void goToVipGiftListFragment() {
        // Reached only from the bc_intent_go_to_vip_gift_list broadcast. Unlike the click-driven
        // lists, it logs no click event.
        VipGiftListFragment vipGiftListFragment = VipGiftListFragment.getFragmentByName(baseActivity, VipGiftListFragment.class);
        redirectFragment(vipGiftListFragment);
    }

    private void goToAccountFragment() {
        logMyClickEvent("account_button_click");
        AccountFragment accountFragment = AccountFragment.getFragmentByName(getActivity(), AccountFragment.class);
        redirectFragment(accountFragment);
    }

    @Override
    public void onConfirm() {
        // The dialog's confirm button leads to phone binding; cancel does nothing.
        goToBindPhone();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the once-per-second loop so it no longer writes to this fragment's views after
        // destruction.
        mHandler.removeCallbacks(mRunnable);
    }
}
