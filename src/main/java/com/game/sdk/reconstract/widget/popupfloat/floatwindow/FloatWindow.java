/*
 * Keeps one floating button per process in a static instance tied to one Activity. getInstance
 * swaps the instance when a different Activity arrives, show adds a 48dp ball to that Activity's
 * decor view, and hide removes it. The ball's views are built once per instance and reused across
 * hide and show. Its red dot follows CountTipsEntityHolder and a SharedPreferences flag each time
 * setRedDot runs.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * The floating ball over the game's Activity (a view on its decor view, so no overlay permission is
 * needed). A tap opens the user centre; a red dot marks news.
 */
public class FloatWindow {
    private static FloatWindow instance;
    private final Activity activity;
    private FrameLayout ball;
    private View redDot;

    private FloatWindow(Activity activity) {
        this.activity = activity;
    }

    /** The ball of this Activity (null: the game's current Activity); another Activity gets a new ball. */
    public static FloatWindow getInstance(Context context) {
        if (context == null) {
            context = Platform.getInstance().getContext();
        }
        // A new instance is made when none exists or when an Activity other than the held one is
        // passed. A non-Activity context returns the held instance; with no instance held, it
        // creates one whose activity is null, so show() does nothing.
        if (instance == null || (context instanceof Activity && context != instance.activity)) {
            // destroy() takes the old ball off the old Activity before the new instance replaces
            // it.
            destroy();
            instance = new FloatWindow(context instanceof Activity ? (Activity) context : null);
        }
        return instance;
    }

    public void show() {
        // Skips when there is no Activity, the Activity is finishing, or the ball is already
        // attached, so a second call does not add the ball twice.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        if (ball == null) {
            createViews();
        }
        // A 48dp square pinned to the start edge and centred vertically.
        int size = dp(48);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        // The dot is recomputed on every show.
        setRedDot();
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
    }

    public boolean isShowing() {
        // The ball counts as showing whenever it has a parent view.
        return ball != null && ball.getParent() != null;
    }

    /** Shows the red dot while gifts, messages or customer-service replies are new, hides it otherwise. */
    public void setRedDot() {
        if (redDot != null) {
            // Either source turns the dot on: a pending CountTipsEntityHolder update or the stored
            // gm_user_message_has_update flag, which reads false when it was never stored.
            boolean news = CountTipsEntityHolder.hasUpdate() || SharedPreferencesUtil.getBoolean("gm_user_message_has_update", false);
            redDot.setVisibility(news ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forces the dot on regardless of those flags; the next setRedDot recomputes it.
     */
    public void showCertainTipsImage() {
        if (redDot != null) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public static void destroy() {
        // The static reference is cleared after hiding, so the next getInstance builds a fresh
        // instance with new views.
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    private void createViews() {
        ball = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("GM");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackground(oval(0xDDFF7A00));
        ball.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        redDot = new View(activity);
        redDot.setBackground(oval(Color.RED));
        ball.addView(redDot, new FrameLayout.LayoutParams(dp(10), dp(10), Gravity.TOP | Gravity.END));
        // A tap opens UserActivity with USER_CENTER as its view type.
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserActivity.class);
                intent.putExtra("data_for_user_activity_view_type", UserActivity.USER_CENTER);
                activity.startActivity(intent);
            }
        });
    }

    private GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(int value) {
        // The cast truncates: 48dp at density 2.75 is 132px, and 10dp at density 1.5 is 15px.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
