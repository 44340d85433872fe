/*
 * Shows the signed-in user's account details and sends each button tap to the screen that handles
 * it. onViewCreated resets the shared static VIEW_TYPE to 1, then setData fills the avatar and
 * name from UserModel's user and switches VIEW_TYPE to 2 when that user has no phone. onClick
 * reads this flag to choose between binding a phone and changing one. For real-name verification
 * it opens one of two activities, based on UserModel's check.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.ULogUtil;

public class NewUserCenterDetailFragment extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = NewIdIsBinded.class.getName();

    private TextView Name_TV;
    private Button ChangePassword_BT;
    private Button ChangePhone_BT;
    private Button IdDetail_BT;
    private RelativeLayout close;//关闭当前界面的布局

    private ImageView avatar_IV;//头像信息

    //从用户中心进修改手机号之前进入绑定界面，为了区分user中是有手机号还是需要判断是否进入绑定界面 为2绑定界面 为1修改手机号界面 默认是1；
    public static int VIEW_TYPE = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and each view id are looked up by their resource names.
        View view = inflater.inflate(getLayoutByName("fragment_new_user_info_detail"), null, false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        Name_TV = (TextView) view.findViewById(getIdByName("tv_user_info_name_gm"));
        ChangePassword_BT = (Button) view.findViewById(getIdByName("tv_change_password_btn_gm"));
        ChangePhone_BT = (Button) view.findViewById(getIdByName("tv_change_phone_btn_gm"));
        IdDetail_BT = (Button) view.findViewById(getIdByName("tv_detail_btn_gm"));
        avatar_IV = (ImageView) view.findViewById(getIdByName("iv_user_info_avatar_gm"));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // VIEW_TYPE is static, so it outlives this fragment. Without this reset, a value of 2 left
        // from a user without a phone would still send the phone button to binding after a phone
        // had been added.
        VIEW_TYPE = 1;
        // setData reads fields from the user directly, so a user must already be held by UserModel
        // here.
        setData(UserModel.getInstance().getUser());
        close.setOnClickListener(this);
        ChangePassword_BT.setOnClickListener(this);
        ChangePhone_BT.setOnClickListener(this);
        IdDetail_BT.setOnClickListener(this);
    }

    //设置回显信息
    public void setData(User user) {
        //头像
        if(!TextUtils.isEmpty(user.getAvatarUrl())){
            HttpProxy.displayImage(user.getAvatarUrl(),avatar_IV);
        }
        // An empty or null phone turns the phone button into a bind button and hides the password
        // button. INVISIBLE keeps its space in the layout. Nothing here undoes these changes, so a
        // user with a phone relies on the layout's defaults.
        if (TextUtils.isEmpty(user.getPhone())) {
            //修改成绑定
            ChangePhone_BT.setText("手机绑定");
            ChangePassword_BT.setVisibility(View.INVISIBLE);
            VIEW_TYPE = 2;
        }
        // The phone number is shown when present. For a user with an empty phone, the nickname is
        // shown instead.
        Name_TV.setText(TextUtils.isEmpty(user.getPhone()) ? user.getNickName() : user.getPhone());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            finishActivity();
        }

        //如果是修改密码
        if (v.getId() == ChangePassword_BT.getId()) {
            RegistFragmentFromCenter registFragmentFromCenter = RegistFragmentFromCenter.getFragmentByName(getActivity(),RegistFragmentFromCenter.class);
            redirectFragment(registFragmentFromCenter);
        }

        //如果是点击跳转修改手机号码/或者是直接绑定手机号
        if (v.getId() == ChangePhone_BT.getId()) {

            ULogUtil.d("测试", "VIEW_TYPE" + VIEW_TYPE);
            //没有手机号则进入绑定界面，否则进入修改手机号界面
            if (VIEW_TYPE == 2){
                RegisterOrBindFragment newBindPhoneFragment = RegisterOrBindFragment.getFragmentByName(getActivity(),RegisterOrBindFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("data_for_register_type_register", RegisterOrBindFragment.VIEW_TYPE_BIND);
                newBindPhoneFragment.setArguments(bundle);
                redirectFragment(newBindPhoneFragment);
            }else {
                NewChangeBindPhoneFragment newChangeBindPhoneFragment = NewChangeBindPhoneFragment.getFragmentByName(getActivity(),NewChangeBindPhoneFragment.class);
                redirectFragment(newChangeBindPhoneFragment);
            }
        }

        //实名认证
        if (v.getId() == IdDetail_BT.getId()) {
            // When UserModel reports the ID card still needs binding, the bind form opens.
            // Otherwise a read-only details page opens.
            if (UserModel.getInstance().isNeedBindIdCardInfo()) {

                Intent intent = new Intent(baseActivity, BindIdCardActivity.class);
                startActivity(intent);
            } else {
                //如果是已经绑定了，只是看看详情，并不继续绑定
                Intent intent = new Intent(baseActivity, IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
    }
}
