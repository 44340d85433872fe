/*
 * Shows the switch-account login screen: a label naming the account to log in, a drop-down of
 * saved accounts, and add-account, customer-service and back buttons. setView fills the label from
 * the last saved user, or from fast-login numbers kept in shared preferences. It shows the
 * drop-down button only when saved users exist. Picking or deleting a row in the popup rewrites
 * the label. The login button then maps that label back to a token, unless a last fast-login
 * number is stored, which takes priority. The userInfoList field is loaded in onViewCreated and
 * shared by the popup, the login lookup and the delete handler.
 */
package com.game.sdk.reconstract.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换帐号登录界面
 */

public class ChangeUserLoginFragment extends UserBaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener{
    private static final String TAG = ChangeUserLoginFragment.class.getName();

    private TextView username_tv;
    private TextView login_tv;
    private TextView add_username_tv;


    /**
     * Shown only while the stored customer-service message count is above zero; onCreateView and
     * onResume both apply that rule.
     */
    private DotView customer_DV;   //客服小红点

    private RelativeLayout show_username_list;
    private RelativeLayout show_Customer_service_center; //显示客服中心
    private RelativeLayout back_RL;

    private ImageView pull_up_or_down;   //拉伸小图标

    /**
     * A new popup is built each time the drop-down opens; onItemClicked and onDelBtnClicked
     * dismiss it, so they rely on a popup having been shown.
     */
    private PopupWindow mSelectWindow; //账号选择

    private LayoutInflater mInflater;  //选择账号展开列表

    /**
     * Rebuilt with each popup; the row handlers read the clicked User back from it by position.
     */
    private SelectListAdapter selectListAdapter; //选择列表数据适配器

    private LoginPresenter loginPresenter;  //登录业务

    /**
     * Starts as an empty list so onClick can call size() before onViewCreated replaces it with the
     * manager's list.
     */
    private List<User> userInfoList = new ArrayList<>();

    public ChangeUserLoginFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_login_change_number_guaimao"), null);

        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        username_tv = (TextView)view.findViewById(getIdByName("tv_login_number_list_gm"));

        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));

        customer_DV = (DotView)view.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));

        login_tv = (TextView)view.findViewById(getIdByName("tv_first_login_by_already_account_gm"));

        add_username_tv = (TextView)view.findViewById(getIdByName("tv_login_create_account_gm"));

        show_username_list = (RelativeLayout)view.findViewById(getIdByName("rl_login_entrance_username_pull_info"));

        pull_up_or_down = (ImageView)view.findViewById(getIdByName("pull_up_or_down"));

        show_Customer_service_center = (RelativeLayout)view.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));

        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);

        login_tv.setOnClickListener(this);

        add_username_tv.setOnClickListener(this);

        show_username_list.setOnClickListener(this);

        loginPresenter = new LoginPresenter(this);

        show_Customer_service_center.setOnClickListener(this);

        back_RL.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logMyPageName("switch_accounts_view", "0");  //记录更换帐号统计

        // Loaded before setView, which uses this list to decide whether the drop-down button is
        // visible.
        userInfoList = FileUserInfoManager.getInstance().getUserList();

        setView();

    }

    private void setView() {

        // Label rule is phone first, then nickname; either value is skipped when empty or equal to
        // the literal text "null", which is how placeholder users mark a missing value.
        User user = FileUserInfoManager.getInstance().getLastUser();

        if (user != null) {

            String nickname = user.getNickName();
            String phone = user.getPhone();

            if (!phone.equals("null") && !TextUtils.isEmpty(phone)) {
                username_tv.setText(phone);
            } else if (!nickname.equals("null") && !TextUtils.isEmpty(nickname)){
                username_tv.setText(nickname);
            }

        } else {
            // With no last user, both fast-login keys are checked in order; if both hold text, the
            // second write wins, so gm_fast_login_number as-is replaces the "GM_"-prefixed last
            // fast-login number.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_last_fast_login_number",""))) {
                username_tv.setText("GM_"+ SharedPreferencesUtil.getString("gm_last_fast_login_number","") );
            }
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_fast_login_number", ""))) {
                username_tv.setText(SharedPreferencesUtil.getString("gm_fast_login_number", ""));
            }
        }


        // With no saved users there is nothing to pick, so the drop-down button is removed from
        // the layout.
        if (userInfoList == null || userInfoList.size() < 1) {
            show_username_list.setVisibility(View.GONE);
        } else {
           show_username_list.setVisibility(View.VISIBLE);
        }

    }



    private void showAccountChoiceWindow(List<User> userInfoTableLoginName) {

        View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null);

        RelativeLayout contentview = (RelativeLayout) view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
        final ListView userlist = (ListView)view.findViewById(getIdByName("fragment_login_username_select_list"));

        selectListAdapter = new SelectListAdapter(getActivity(), userInfoTableLoginName);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        userlist.setAdapter(selectListAdapter);
        // Width in pixels spans the label plus the drop-down button plus 12; e.g. a 300 px label
        // and a 40 px button give a 352 px popup, dropped directly below the label.
        mSelectWindow = new PopupWindow(contentview, username_tv.getMeasuredWidth()+show_username_list.getMeasuredWidth()+12, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable, together with outside-touchable, lets a touch outside the popup
        // close it, which calls onDismiss.
        mSelectWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(this);
        mSelectWindow.showAsDropDown(username_tv, 0, 0);
        // Swaps the arrow icon while the list is open; onDismiss restores the other icon.
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
    }


    @Override
    public void onClick(View v) {

        // The checks compare view ids in sequence; only the drop-down branch returns early, the
        // other branches fall through to the later checks.
        if (v.getId() == back_RL.getId()) {
            onBackPressed();
        }

        if (v.getId() == show_username_list.getId()) {  //监听帐号列表按钮

            logMyClickEvent("drop_down_button_click_switch_accounts"); //监听帐号列表下拉事件

            // Saved users take priority; otherwise a stored last fast-login number becomes a
            // one-row placeholder list, and with neither nothing opens.
            if (userInfoList.size() != 0) {

                showAccountChoiceWindow(userInfoList);
            } else if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_last_fast_login_number", null))) {
                ArrayList<User> userArrayList = new ArrayList<>();
                User user = new User();
                user.setNickName(SharedPreferencesUtil.getString("gm_last_fast_login_number", null));
                // Phone and token hold the literal "null", so the label rule skips the phone and
                // shows the nickname when this row is picked.
                user.setPhone("null");
                user.setToken("null");
                userArrayList.add(user);
                showAccountChoiceWindow(userArrayList);
            }
            return;
        } else if (v.getId() == add_username_tv.getId()) {    //监听添加账号按钮

            logMyClickEvent("add_button_click_switch_accounts");  //更换帐号添加帐号按钮事件

            // Stores in shared preferences that the add-account button was used, before switching
            // to NewLoginHasAccount.
            SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_other");
            NewLoginHasAccount loginFragment = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
            redirectFragment(loginFragment);

        }
        if (v.getId() == login_tv.getId()) {   //监听登录按钮

            logMyClickEvent("login_button_click_switch_accounts");  //切换帐号登录按钮事件

            // A stored last fast-login number wins over the label: login goes by that uid
            // whichever account the label shows.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_last_fast_login_number", null))) {
                loginPresenter.fastLoginWithUid(SharedPreferencesUtil.getString("gm_last_fast_login_number", null));
                ULogUtil.d(TAG, "[fastLoginWithUid .... ] Uid : "+SharedPreferencesUtil.getString("gm_last_fast_login_number", null) );
            } else {
                String token = "";
                // Maps the label back to a token by comparing it to each user's nickname and
                // phone. The loop never stops early, so the last matching user supplies the token.
                // With no match the token stays empty and is still passed to loginByToken.
                for (int i = 0; i < userInfoList.size(); i++) {

                    if (username_tv.getText().toString().equals(userInfoList.get(i).getNickName())) { //如果账号等于昵称

                        token = userInfoList.get(i).getToken();

                    } else if (username_tv.getText().toString().equals(userInfoList.get(i).getPhone())) { //如果账号等于手机号

                        token = userInfoList.get(i).getToken();
                    }

                }

                ULogUtil.d(TAG, "[loginByToken .... ] token present : " + !TextUtils.isEmpty(token));

                loginPresenter.loginByToken(token);

            }
        }
        if (v.getId() == show_Customer_service_center.getId()) {

            logMyClickEvent("kf_button_click_switch_accounts");

            // Clears the new-message flag, marks the service screen as entered and hides the dot
            // at once; the stored message count that onResume checks is not changed here.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
            customer_DV.setVisibility(View.INVISIBLE);

            goToQiYu();

        }


    }
    private void goToQiYu() {

        String title = "客服";
        // The title is the plain customer-service label when isWsy() is true and a prefixed
        // variant otherwise; the ConsultSource tags the session as opened from this screen.
        if (!PluginDataUtils.getInstance().isWsy()){
            title="云游客服";
        }

        ConsultSource source = new ConsultSource("ChangeUserLoginFragment", "切换账号页页进入", "custom information string");

        Unicorn.openServiceActivity(getContext(),title,source);
    }

    @Override
    public void onDismiss() {

        // Runs on every dismissal, whether by row click, delete or outside touch, and restores the
        // collapsed arrow icon.
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
    }

    @Override
    public void onItemClicked(int position) {

        mSelectWindow.dismiss();

        // The same rule as setView applies: phone first unless it is empty or "null", otherwise
        // the nickname. The row is read from the shown list, which with no saved account holds
        // only the fast-login entry.
        User user = (User) selectListAdapter.getItem(position);
        username_tv.setText(!user.getPhone().equals("null") && !user.getPhone().isEmpty() ? user.getPhone() : user.getNickName());

        Log.w("onItemClicked", user.toString());
    }

    @Override
    public void onDelBtnClicked(int position) {

        // Removes the clicked row's User from the stored accounts, then relabels with the first
        // entry of userInfoList by the phone-then-nickname rule, or with an empty label when the
        // list is empty.
        FileUserInfoManager.getInstance().removeUser((User) selectListAdapter.getItem(position));

        logMyClickEvent("drop_down_button_click_switch_accounts_delete");               //监听删除账号按钮

        String nextAccount = "";

        if (userInfoList.size() != 0) {

            nextAccount = !userInfoList.get(0).getPhone().equals("null") && !userInfoList.get(0).getPhone().isEmpty() ? userInfoList.get(0).getPhone() : userInfoList.get(0).getNickName() ;
        }

        mSelectWindow.dismiss();
        username_tv.setText(nextAccount);
        // The popup is already closed here; each opening builds a new adapter from userInfoList,
        // so the next popup lists what the field holds at that moment.
        selectListAdapter.notifyDataSetChanged();
        Log.w("onDelBtnClicked_Robin", userInfoList.toString());
    }

    @Override
    public void onResume() {
        super.onResume();

        ULogUtil.d(TAG, "进入:[SWITCH_ACCOUNTS_VIEW] ...");

        // Re-checks the dot each time the screen returns, e.g. after the service activity closes,
        // and logs the page with "0", while onPause logs it with "1".
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);

        logMyPageName("switch_accounts_view", "0");
    }

    @Override
    public void onPause() {
        super.onPause();

        ULogUtil.d(TAG, "离开:[SWITCH_ACCOUNTS_VIEW] ...");

        logMyPageName("switch_accounts_view", "1");
    }

}
