/*
 * Runs the phone-number login screen with a verification code, for players who already have stored
 * accounts. onCreateView inflates the layout and routes every clickable view to onClick.
 * onViewCreated loads the stored users, keeps only those with a phone, shows the account dropdown
 * only if any remain, and fills the phone field from the device. onClick branches by view id to a
 * code request, the account popup, a permission-gated and throttled quick login, code login, or
 * navigation to the protocol or account-login screens. The popup's item and delete callbacks fill
 * the phone field or remove a stored user, and sendCodeResult and loginSuccess react to the
 * presenter's results.
 */
package com.game.sdk.reconstract.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewLoginHasAccount extends UserBaseFragment implements View.OnClickListener,
		SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Created in onCreate with this fragment as its view; the code request, code login and fast
	 * login all go through it.
	 */
	private LoginPresenter loginPresenter;

	private EditText phone_ET, vcode_ET;

	/**
	 * Time of the last quick-login request that was actually sent. A tap at t+3000 after one at t
	 * gives 3000 > 5000 false and is ignored; a tap at t+6000 goes through.
	 */
	private long mLastClickTime = 0;
	private final long TIME_INTERVAL = 5000;

	private static final String TAG = NewLoginHasAccount.class.getName();

	private CountDownButton vcode_BT;
	private TextView login_TV;
	private TextView protocol_TV;
	private ImageView pull_up_or_down;
	private LinearLayout quick_LL;
	private LinearLayout account_LL;
	private RelativeLayout pullUsername_RL;
	private SelectListAdapter selectListAdapter;
	/**
	 * Users from the stored file with phone-less entries removed; popup positions index straight
	 * into this list.
	 */
	private List<User> mUserInfoList = new ArrayList<>();
	private LayoutInflater mInflater;
	private PopupWindow mSelectWindow;
	private TextView version_TV;
	/**
	 * Token of the account last picked in the dropdown.
	 */
	private String selectToken = "";

	private boolean ItemClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before onCreateView so every click handler can rely on it.
		loginPresenter = new LoginPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Layouts, ids and drawables are looked up by resource name through the base-class helpers
		// rather than through R constants.
		View view = inflater.inflate(getLayoutByName("fragment_new_login_entrance_registered"), null, false);

		// Kept so showAccountChoiceWindow can inflate the popup content later.
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		phone_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_phone_gm"));
		pullUsername_RL = (RelativeLayout) view.findViewById(getIdByName("gm_rl_login_entrance_username_pull_info"));
		pull_up_or_down = (ImageView) view.findViewById(getIdByName("pull_up_or_down"));
		vcode_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_Vcode_gm"));

		version_TV = (TextView) view.findViewById(getIdByName("tv_login_version_code"));
		login_TV = (TextView) view.findViewById(getIdByName("tv_login_btn_gm"));
		protocol_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_read_protocol"));
		vcode_BT = (CountDownButton) view.findViewById(getIdByName("bt_get_Vcode"));
		quick_LL = (LinearLayout) view.findViewById(getIdByName("ll_quick_login"));
		account_LL = (LinearLayout) view.findViewById(getIdByName("ll_account_login"));

		// All six views share onClick, which tells them apart by comparing ids.
		login_TV.setOnClickListener(this);
		pullUsername_RL.setOnClickListener(this);
		vcode_BT.setOnClickListener(this);
		quick_LL.setOnClickListener(this);
		account_LL.setOnClickListener(this);
		protocol_TV.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		version_TV.setText("v" + Config.getSDKVersion());

		// Removing through the Iterator avoids a ConcurrentModificationException. Each user
		// without a phone is also deleted from the stored file, not just hidden.
		mUserInfoList = FileUserInfoManager.getInstance().getUserList();
		Iterator<User> iter = mUserInfoList.iterator();
		while (iter.hasNext()) {
			User user = iter.next();
			if (user.phone.isEmpty()) {
				iter.remove();
				FileUserInfoManager.getInstance().removeUser(user);
			}
		}

		// With no phone-bearing account left, the dropdown toggle is hidden so the popup cannot be
		// opened empty.
		if (mUserInfoList.size() < 1) {
			pullUsername_RL.setVisibility(View.GONE);
		} else {
			pullUsername_RL.setVisibility(View.VISIBLE);
		}

		// Both overrides only defer to HttpRequestCallback's own handling, so this screen does
		// nothing further with the result.
		LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(baseActivity), new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
			}
		});

		phone_ET.setText(DeviceUtil.getPhoneNumber());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == vcode_BT.getId()) {
			logMyClickEvent("get_code_button_click_normal");
			// A code is requested only when checkPhone accepts the trimmed number. vcode_ET is
			// handed to the presenter along with it.
			if (RegisterPresenter.checkPhone(phone_ET.getText().toString().trim())) {

				loginPresenter.getVerifyCodeForLogin(phone_ET.getText().toString().trim(), vcode_ET);
			}

		} else if (v.getId() == pullUsername_RL.getId()) {
			// 点击展开列表选择切换用户
			logMyClickEvent("drop_down_button_click_normal");
			if (mUserInfoList.size() != 0) {
				showAccountChoiceWindow(mUserInfoList);
			}

		} else if (v.getId() == quick_LL.getId()) {

			// If requestPermissions returns false, this tap is dropped; the player has to tap
			// again once the permissions are granted.
			if (!requestPermissions()) {
				return;
			}
			ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
			logMyClickEvent("fast_login_button_click");

			long nowTime = System.currentTimeMillis();

			// 先判断是否首次进入快速登录
			if (!SharedPreferencesUtil.getBoolean("gm_user_first_fast_login", false)) {
				// While the first-fast-login flag is false or missing, the tap leads to the tips
				// screen and no login is sent. This branch does not set the flag.
				TestUserInfoTipsFragment testUserInfoTipsFragment = TestUserInfoTipsFragment.getFragmentByName(getActivity(), TestUserInfoTipsFragment.class);
				redirectFragment(testUserInfoTipsFragment);
			} else {
				// This throttle applies only once the first-use tips have been passed.
				if (nowTime - mLastClickTime > TIME_INTERVAL) {
					logMyClickEvent("fast_login_yes_button_click");
					loginPresenter.fastLogin();
					mLastClickTime = nowTime;
				}

			}

		} else if (v.getId() == login_TV.getId()) {
			logMyClickEvent("login_button_click");
			doLoginByVCode();
		} else if (v.getId() == protocol_TV.getId()) {

			ProtocolLoginFragment protocolLoginFragment = ProtocolLoginFragment.getFragmentByName(getActivity(), ProtocolLoginFragment.class);
			redirectFragment(protocolLoginFragment);
		} else if (v.getId() == account_LL.getId()) {

			LoginEntranceFragment loginEntranceFragment = LoginEntranceFragment.getFragmentByName(getActivity(), LoginEntranceFragment.class);
			redirectFragment(loginEntranceFragment);
		}
	}

	/**
	 * 验证验证码登录
	 */
	private void doLoginByVCode() {

		// Both checks return silently. checkPhone may report the problem itself, but an empty code
		// is simply ignored here.
		if (!RegisterPresenter.checkPhone(phone_ET.getText().toString().trim())) {
			return;
		}

		if (TextUtils.isEmpty(vcode_ET.getText().toString().trim())) {
			return;
		}

		// Both values are trimmed, so spaces around the phone or code do not reach the server.
		loginPresenter.loginByVCode(phone_ET.getText().toString().trim(), vcode_ET.getText().toString().trim());
	}

	/**
	 * 不显示密码
	 */
	public static void PwdHide(EditText pwds, ImageView hides, ImageView shows) {
		// Shows the hides icon and hides the shows icon, then masks the text with dots.
		hides.setVisibility(View.VISIBLE);
		shows.setVisibility(View.INVISIBLE);
		PasswordTransformationMethod hidePwd = PasswordTransformationMethod.getInstance();
		pwds.setTransformationMethod(hidePwd);
		//密码不可见
		CharSequence text = pwds.getText();
		// After changing the transformation method, this puts the cursor back at the end of the
		// text.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 显示密码
	 */
	public static void PwdShow(EditText pwds, ImageView hides, ImageView shows) {
		//显示密码代码
		hides.setVisibility(View.INVISIBLE);
		shows.setVisibility(View.VISIBLE);
		// Makes the password text readable instead of masked, mirroring PwdHide with the icons
		// swapped.
		HideReturnsTransformationMethod showPwd = HideReturnsTransformationMethod.getInstance();
		pwds.setTransformationMethod(showPwd);
		//密码可见
		CharSequence text = pwds.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 展示下拉菜单
	 *
	 * @param userInfoTableLoginName 用户列表信息
	 */
	private void showAccountChoiceWindow(List<User> userInfoTableLoginName) {

		// A new popup and adapter are built each time the dropdown opens, over the list passed in.
		View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null);
		RelativeLayout contentview = (RelativeLayout) view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
		ListView userlist = (ListView) view.findViewById(getIdByName("fragment_login_username_select_list"));
		selectListAdapter = new SelectListAdapter(getActivity(), userInfoTableLoginName);
		selectListAdapter.setOnItemClickListener(this);
		selectListAdapter.setOnDelBtnClickListener(this);
		userlist.setAdapter(selectListAdapter);

		// The width spans the phone field plus the toggle, minus 30 px (e.g. 600 + 90 − 30 = 660).
		// The last argument makes the window focusable.
		mSelectWindow = new PopupWindow(contentview, phone_ET.getMeasuredWidth() + pullUsername_RL.getMeasuredWidth() - 30,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background together with outside-touchable lets a tap outside close the window,
		// which then calls onDismiss.
		mSelectWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));
		mSelectWindow.setOutsideTouchable(true);
		mSelectWindow.setFocusable(true);
		mSelectWindow.setOnDismissListener(this);
		// Anchored under the phone field, shifted 2 px to the right.
		mSelectWindow.showAsDropDown(phone_ET, 2, 0);
		//切换图标
		pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
	}

	@Override
	public void onDismiss() {
		// Runs however the popup closes, including the dismiss() calls in the item and delete
		// handlers, so the arrow always returns to its closed state.
		pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
	}

	@Override
	public void onItemClicked(int position) {
		// Closed first, so onDismiss resets the arrow before the field changes.
		mSelectWindow.dismiss();
		// Shows the phone, falling back to the nickname when the phone is the text "null" or
		// empty.
		phone_ET.setText(
				!mUserInfoList.get(position).getPhone().equals("null") && !mUserInfoList.get(position).getPhone().isEmpty() ?
						mUserInfoList.get(position).getPhone() :
						mUserInfoList.get(position).getNickName());
		selectToken = mUserInfoList.get(position).token;

		ItemClicked = true;
		Log.w("onItemClicked", mUserInfoList.get(position).toString());
	}

	@Override
	public void onDelBtnClicked(int position) {
		logMyClickEvent("drop_down_button_click_normal_delete");
		// Deletes the account from the stored file. mUserInfoList is the saved list itself, so it
		// loses the entry too and the adapter refresh shows the change.
		FileUserInfoManager.getInstance().removeUser(mUserInfoList.get(position));
		// The popup is closed and the adapter refreshed after removal, so a reopened list is
		// rebuilt from mUserInfoList.
		mSelectWindow.dismiss();
		// Keeps the cursor at the end of whatever is in the phone field.
		phone_ET.setSelection(phone_ET.getText().length());
		selectListAdapter.notifyDataSetChanged();

		Log.w("onDelBtnClicked_Dev", mUserInfoList.toString());
	}

	@Override
	public void loginSuccess(boolean isRegister) {
		super.loginSuccess(isRegister);
		// Closes the hosting activity after the base class's login handling.
		finishActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
		ULogUtil.d(TAG, "离开:[NORMAL_LOGIN_VIEW] ...");
		// Logs the page name when the player leaves this screen.
		logMyPageName("normal_login_view", "1");

	}

	/**
	 * Both permission helpers are shared instances, fetched when the fragment is constructed.
	 */
	IRequestPermissions requestPermissions = RequestPermissions.getInstance();
	IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

	/**
	 * 请求程序所需要的动态权限
	 */
	private boolean requestPermissions() {
		// Storage read/write plus phone state are asked for together before quick login.
		String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
		// The quick-login branch treats false as "not granted yet" and stops.
		return requestPermissions.requestPermissions(baseActivity, permissions, PermissionUtils.ResultCode1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The request code is not checked, so any permission result reaching this fragment is
		// judged the same way. A false verdict only shows a toast.
		if (!requestPermissionsResult.doRequestPermissionsResult(baseActivity, permissions, grantResults)) {
			GlobalUtil.shortToast("请给APP授权，否则功能无法正常使用！");
		}
	}

	@Override
	public String getPhone() {
		// Lets the presenter read the current phone number, trimmed like the other reads of this
		// field.
		return phone_ET.getText().toString().trim();
	}

	@Override
	public void sendCodeResult(boolean result, String msg) {
		super.sendCodeResult(result, msg);
		if (result) {
			// Replays a click on the countdown button with a throwaway View. Its own click
			// handling therefore runs only after the code was sent successfully, not when the
			// button is first tapped.
			vcode_BT.onClick(new View(baseActivity));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
