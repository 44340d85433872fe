package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.GmStatistics;

/**
 * Base of the SDK's screens inside a BaseActivity: resources by name, navigation between screens,
 * page / click statistics, and the local broadcasts named by listReceiveActions() (received from
 * onCreate to onDestroy).
 */
public class BaseFragment extends Fragment {
    /**
     * Uses the concrete subclass name, so the logs show which screen it was.
     */
    private final String TAG = getClass().getName();
    protected BaseActivity baseActivity;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMessageReceive(intent.getAction(), intent);
        }
    };

    /** A new, not yet added instance of the screen. */
    public static <T extends Fragment> T getFragmentByName(Context context, Class<T> cls) {
        // Built through Fragment.instantiate, so the class needs a public no-argument constructor.
        return cls.cast(Fragment.instantiate(context, cls.getName()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is supported; the cast throws for any other host.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listReceiveActions() is read only here, once per instance, so an override must not
        // depend on state set later.
        LocalBroadcasts.registerLocalReceiver(receiver, listReceiveActions());
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, before the fragment is torn down.
        LocalBroadcasts.unregisterLocalReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Override to list the local broadcast actions passed to onMessageReceive; there are none by
     * default.
     */
    public String[] listReceiveActions() {
        return new String[0];
    }

    protected void onMessageReceive(String action, Intent intent) {
        ULogUtil.d(TAG, "[onMessageReceive] " + action);
    }

    public int getLayoutByName(String name) {
        return Config.getLayoutByName(name);
    }

    public int getIdByName(String name) {
        return Config.getIdByName(name);
    }

    public int getDrawableByName(String name) {
        return Config.getDrawableByName(name);
    }

    /** Hides this screen and shows the target; back returns here. */
    public void redirectFragment(Fragment fragment) {
        baseActivity.redirectFragment(this, fragment);
    }

    /** Puts the target in this screen's place, without a way back. */
    public void redirectReplaceFragment(Fragment fragment) {
        // State loss is allowed, so a commit after onSaveInstanceState does not throw; the target
        // takes this screen's container.
        getFragmentManager().beginTransaction().replace(getId(), fragment).commitAllowingStateLoss();
    }

    public void redirectFragmentCantGoBack(Fragment fragment) {
        redirectReplaceFragment(fragment);
    }

    public void redirectFragmentCantGoBackNew(Fragment fragment) {
        redirectReplaceFragment(fragment);
    }

    public void finishActivity() {
        baseActivity.finish();
    }

    /** Back one screen; the activity closes when no screen is left (as the back key does). */
    protected void onBackPressed() {
        baseActivity.onBackPressed();
    }

    /** Back to the user centre (for the current orientation), unless the activity is closing. */
    public void onBacktoCenterPressed() {
        if (baseActivity.isFinishing()) {
            return;
        }
        if (!(baseActivity instanceof UserActivity)) { // a page of its own (VIP) opened over the centre
            baseActivity.finish();
            return;
        }
        Fragment center = baseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getFragmentByName(baseActivity, LandUserCenterFragment.class)
                : getFragmentByName(baseActivity, UserCenterFragment.class);
        FragmentManager fm = baseActivity.getBaseActivityFM();
        // Clears the whole back stack, so back from the centre does not return to the old screens.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Puts a fresh centre instance into content_guaimao each time.
        fm.beginTransaction().replace(getIdByName("content_guaimao"), center).commitAllowingStateLoss();
    }

    public void logMyPageName(String pageName, String enterOrLeave) {
        baseActivity.logMyPageName(pageName, enterOrLeave);
    }

    public void logMyClickEvent(String eventName) {
        GmStatistics.onEvent(baseActivity, eventName);
    }
}
