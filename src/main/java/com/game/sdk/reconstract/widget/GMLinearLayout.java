/*
 * Gives composite views one place to build their content. Both constructors store the Context in
 * mContext and then call initViews(), and the protected getters turn resource names into ids
 * through Config. registerBroadCast wraps onReceiveBroadCast in a BroadcastReceiver registered
 * with LocalBroadcasts, and onDetachedFromWindow unregisters it.
 */
package com.game.sdk.reconstract.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

/**
 * Base of the SDK's composite views: the constructors call initViews(), resources are looked up by
 * name, and one local broadcast action can be received while the view is attached.
 */
public abstract class GMLinearLayout extends LinearLayout {
    private static final String TAG = GMLinearLayout.class.getName();
    protected Context mContext;
    protected View contentView;
    protected DialogFactory dialogFactory;
    private BroadcastReceiver receiver;

    public GMLinearLayout(Context context) {
        super(context);
        // mContext is set before initViews() so subclasses can inflate with it.
        mContext = context;
        // initViews() runs inside the superclass constructor, before a subclass's own field
        // initializers and constructor body. Any field it assigns must therefore not carry an
        // initializer, or that initializer would overwrite it.
        initViews();
    }

    public GMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    protected abstract void initViews();

    protected int getLayoutByName(String name) {
        return Config.getLayoutByName(name);
    }

    protected int getIdByName(String name) {
        return Config.getIdByName(name);
    }

    protected int getDrawableByName(String name) {
        return Config.getDrawableByName(name);
    }

    protected int getStyleByName(String name) {
        return Config.getStyleByName(name);
    }

    /** Receives the action through onReceiveBroadCast until the view is detached. */
    protected void registerBroadCast(String action) {
        // Only one receiver is held, so a second call drops the first and the view listens for one
        // action at a time.
        if (receiver != null) {
            LocalBroadcasts.unregisterLocalReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadCast(intent);
            }
        };
        LocalBroadcasts.registerLocalReceiver(receiver, new String[]{action});
    }

    /**
     * By default this only logs the action; subclasses override it to act on the intent.
     */
    protected void onReceiveBroadCast(Intent intent) {
        ULogUtil.d(TAG, "[onReceiveBroadCast] " + intent.getAction());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing here registers again when the view is attached once more, so a re-attached view
        // receives nothing until registerBroadCast is called again.
        if (receiver != null) {
            LocalBroadcasts.unregisterLocalReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }
}
