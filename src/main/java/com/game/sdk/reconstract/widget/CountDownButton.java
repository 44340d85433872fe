/*
 * Runs a countdown on a TextView. onClick saves the current text, disables the view and posts tick
 * on a main-looper Handler. Each tick lowers secondsLeft and either posts itself again a second
 * later or restores the text, enables the view and calls the listener. secondsLeft also serves as
 * the busy flag that onClick and tick share.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "Send code" button: onClick disables it and counts 60 seconds down on its text, then gives the
 * text back, enables it and tells the TimeEndListener.
 */
public class CountDownButton extends TextView implements View.OnClickListener {
    private static final int SECONDS = 60;
    private int secondsLeft;
    private CharSequence normalText;
    private TimeEndListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement: the click shows 60s, ticks one to fifty-nine show 59s down to 1s, and
            // the sixtieth tick (secondsLeft 0) restores the label, so the wait is about 60
            // seconds.
            if (--secondsLeft > 0) {
                setText(secondsLeft + "s");
                handler.postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
                if (listener != null) {
                    listener.onTimeEnd();
                }
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TimeEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click while the countdown runs is ignored; secondsLeft is back to 0 once it ends.
        if (secondsLeft > 0) {
            return;
        }
        normalText = getText();
        secondsLeft = SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        handler.postDelayed(tick, 1000);
    }

    public interface TimeEndListener {
        void onTimeEnd();
    }
}
