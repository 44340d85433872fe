/*
 * Serves as the base host activity for SDK screens. It sets up a fullscreen window without a title
 * bar that holds a fragment container. Subclasses get fragment navigation, a modal loading dialog,
 * resource ids looked up by name, and a hook for local broadcasts. onCreate registers three
 * listeners: the Unicorn unread-count listener, a system receiver for the "caveat" action, and a
 * local receiver for whatever actions listReceiveActions returns. onDestroy removes all three.
 * Back presses pop the fragment back stack; when the stack is empty the activity finishes, first
 * reporting a login cancel if no user is logged in.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.io.Serializable;

public class BaseActivity extends FragmentActivity
{
    /**
     * Uses the runtime class name, so log lines name the concrete subclass.
     */
    private String TAG =this.getClass().getName();

    private FragmentManager fragmentManager;
    private ProgressDialog dialog;
    private AlertDialog loadingDialog = null;
    private ImageView loadingimg = null;

    private View loadingView;
    private TextView loadingMsgView;

    protected MyBroadCastReceiver mLocalBroadCastReceiver;
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    private DynamicReceiver dynamicReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutByName("activity_fragment_guaimao"));
        fragmentManager = getSupportFragmentManager();
        loadingView = findViewById(getIdByName("loaing_guaimao"));
        loadingMsgView = (TextView)findViewById(getIdByName("loading_msg_guaimao"));

        //添加七鱼客服未读消息监听
        addUnreadCountChangeListener(true);

        mLocalBroadCastReceiver = new MyBroadCastReceiver();
        registeBroadcst();
        // listReceiveActions is called during onCreate, so a subclass override must not rely on
        // fields set later. With the default empty array, no action is subscribed.
        LocalBroadcasts.registerLocalReceiver(mLocalBroadCastReceiver, listReceiveActions());
    }

    /**
     * A count of 1 or more sets both the message-update flag and the customer-service flag and
     * shows the float window's tip image. A count of 0 clears both flags but leaves the tip image
     * as it is.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener()
        {
            @Override
            public void onUnreadCountChange(int count)
            {
                if (count>=1) {
                    SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", true);
                    SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", true);
                    FloatWindow.getInstance(Platform.getInstance().getContext()).showCertainTipsImage();
                } else {
                    SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false);
                    SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
                }
            }
        };

    private void addUnreadCountChangeListener(boolean add) {
        // The flag picks add (true) or remove (false), so the same listener instance is registered
        // in onCreate and removed in onDestroy.
        Unicorn.addUnreadCountChangeListener(listener, add);

    }

    private void registeBroadcst() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("caveat");
        // The null check blocks a second registration; onDestroy clears the field after
        // unregistering.
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 (Tiramisu), a dynamically registered receiver must declare whether
                // it is exported. RECEIVER_NOT_EXPORTED limits "caveat" to broadcasts from this
                // app.
                registerReceiver(dynamicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(dynamicReceiver, filter);
            }
        }
    }

    class DynamicReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // Expects a non-null "title" extra, because the click handler reads it again. A title
            // containing "警告" only closes the dialog. A title containing "封号" closes it, switches
            // to the normal login view and finishes this activity. Any other title leaves the
            // dialog open.
            showDialogCaveatOrSelNum(context, intent.getStringExtra("title"), intent.getStringExtra("message"), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (intent.getStringExtra("title").contains("警告")) {
                        ULogUtil.d(TAG, "[Broadcst..]dialogCaveatOrSelNum.dismiss()....."+"警告");
                        dialogCaveatOrSelNum.dismiss();
                    } else if (intent.getStringExtra("title").contains("封号")){
                        ULogUtil.d(TAG, "[Broadcst..]dialogCaveatOrSelNum.dismiss()....."+"封号");
                        dialogCaveatOrSelNum.dismiss();
                        Platform.getInstance().selNumGoNormolLoginView();
                        finish();
                    }
                }
            });
        }
    }
    private void showDialogCaveatOrSelNum(Context context, String title, String message, View.OnClickListener onClickListener) {
        // The receiving context's class name is compared with the top activity reported by
        // AppInfoUtils, and nothing is shown unless they match. When several screens are alive,
        // this keeps the dialog to the one in front.
        String current = context.getClass().getName();
        String topac = AppInfoUtils.getTopActivity(context);
        if (!current.equals(topac)) {
            return;
        }
        // Any earlier dialog is closed first, so only one is open at a time. The field always
        // holds the newest dialog, which is the one the click handler closes.
        if (dialogCaveatOrSelNum != null) {
            dialogCaveatOrSelNum.dismiss();
        }
        dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelButton(onClickListener).create();
        dialogCaveatOrSelNum.show();
    }

    protected void initFragment(Fragment fragment)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added without addToBackStack, so this first fragment is the base that popBackStack
        // returns to. commitAllowingStateLoss still commits after the state has been saved, but
        // such a commit can be lost on restore.
        transaction.add(getIdByName("content_guaimao"), fragment);
        transaction.commitAllowingStateLoss();
    }
    
    public FragmentManager getBaseActivityFM()
    {
        return fragmentManager;
    }
    
    @Override
    public void onBackPressed()
    {
        ULogUtil.d(TAG, "[onBackPressed]  backStackEntryCount:" + fragmentManager.getBackStackEntryCount());
        // No back-stack entries means this is the last screen. If login has not finished and a
        // login callback is registered, it gets loginCancel before the activity closes.
        if (fragmentManager.getBackStackEntryCount() == 0)
        {
            if (!Platform.getInstance().isLogin() && CallbackManager.getLoginCallback() != null)
            {
                CallbackManager.getLoginCallback().loginCancel("登录取消~");
            }
            finish();
        }
        else
        {
            // Otherwise only the top fragment transaction is undone and the activity stays open.
            fragmentManager.popBackStack();
        }
    }
    
    protected void onDestroy()
    {
        //移除七鱼反馈消息未读监听
        addUnreadCountChangeListener(false);
        // Done before super.onDestroy, so no receiver outlives the activity.
        LocalBroadcasts.unregisterLocalReceiver(mLocalBroadCastReceiver);
        if (dynamicReceiver != null) {
            unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
        super.onDestroy();
    }

    
    @Override
    protected void onPause()
    {
        super.onPause();
        // The dialog is closed when the activity pauses but the object is kept, so the next
        // showLoading reuses it.
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }
    public void showLoading(String msg) {
        // Built once and reused. Back presses and outside taps cannot cancel it; only
        // dismissLoading or onPause close it.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // The content is replaced after show() on every call, so the title, spinner and logo views
        // are looked up again each time.
        loadingDialog.getWindow().setContentView(Config.getLayoutByName("layout_my_progress_guaimao"));
            TextView title = (TextView)loadingDialog.getWindow().findViewById(Config.getIdByName("tv_my_progress_title_guaimao"));
            loadingimg=(ImageView) loadingDialog.getWindow().findViewById(Config.getIdByName("iv_my_progress_loading_guaimao"));
            ImageView mLogo = (ImageView)loadingDialog.getWindow().findViewById(getIdByName("gm_logo"));
            // When isWsy() is true, the logo is switched to the grey drawable.
            if(PluginDataUtils.getInstance().isWsy())
            {
                mLogo.setImageResource(Config.getDrawableByName("ic_logo_grey"));
            }
        title.setText(msg);
        // A linear interpolator keeps the spinner turning at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null)
        {
            loadingimg.startAnimation(operatingAnim);
        }
    }
    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden; the spinner's
        // animation is stopped before it closes.
        if (loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingimg.clearAnimation();
            loadingDialog.dismiss();
        }

    }
    @Override
    public Resources getResources()
    {
        // Each call resets the resources' configuration to the defaults, which set fontScale to
        // 1.0. As a result, the system font-size setting does not scale text in these screens.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * An unadded fragment is added over the hidden current one and recorded on the back stack, so
     * a back press undoes both the hide and the add. An already-added fragment is simply shown,
     * with no back-stack entry. Hiding and showing keeps both instances alive instead of
     * recreating them.
     */
    protected void redirectFragment(Fragment currentFragment, Fragment fragment)
    {
        // 1.Get FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 2.open a transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 3.有效利用隐藏，显示代替Fragment重复创建销毁带来的问题，但是要注意生命周期的变化
        // 4.当前还没有这个Fragment时，添加进去
        if (!fragment.isAdded())
        {
            // 5.添加前判断当前显示的Fragment是否已添加
            if (currentFragment.isAdded())
            {
                transaction.hide(currentFragment);
            }
            transaction.add(getIdByName("content"), fragment);
            // 6.添加后加入回退栈
            transaction.addToBackStack(null);
        }
        else
        {
            // 7.之前添加过
            if (currentFragment.isAdded())
            {
                transaction.hide(currentFragment);
            }
            transaction.show(fragment);
        }
        // 8.提交事物
        transaction.commitAllowingStateLoss();
    }
    
    public int getLayoutByName(String layoutName)
    {
        // Resource ids are resolved by name through Config rather than through generated R
        // constants.
        return Config.getLayoutByName(layoutName);
    }
    
    public int getDrawableByName(String drawableName)
    {
        return Config.getDrawableByName(drawableName);
    }
    
    public int getIdByName(String idName)
    {
        return Config.getIdByName(idName);
    }
    
    public int getStringByName(String stringName)
    {
        return Config.getStringByName(stringName);
    }
    
    public int getStyleByName(String styleName)
    {
        return Config.getStyleByName(styleName);
    }
    
    /******************************
     * 广播
     ******************************/

    protected class MyBroadCastReceiver extends BroadcastReceiver
    {
        /**
         * Each broadcast reaches both onMessageReceive overloads. The first gets the
         * "bc_intent_message" and "bc_intent_data" extras unpacked; the second gets the raw
         * intent. Subclasses override whichever form they need.
         */
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            String message = intent.getStringExtra("bc_intent_message");
            Serializable data = intent.getSerializableExtra("bc_intent_data");
            onMessageReceive(action, message, data);
            onMessageReceive(action, intent);
        }
    }

    /**
     * 处理广播
     */
    protected void onMessageReceive(String action, String message, Serializable data)
    {
    }

    /**
     * Does nothing by default.
     */
    protected void onMessageReceive(String action, Intent intent)
    {
    }

    /**
     * list 需要接收的广播的action
     */
    public String[] listReceiveActions()
    {
        // Empty by default, so a subclass that does not override this receives no local
        // broadcasts.
        return new String[0];
    }

    public void logMyPageName(String pageName, String enterOrLeave) {
        // Passes the page name and the enter-or-leave marker to UserCenterManager.logPage.
        UserCenterManager.logPage(pageName, enterOrLeave);
    }
}
