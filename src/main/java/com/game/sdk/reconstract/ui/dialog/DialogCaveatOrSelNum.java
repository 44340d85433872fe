/*
 * Builds a one-button notice dialog. The Builder creates the dialog up front and writes title,
 * message and listener straight into its fields, and onCreate copies them into the layout when the
 * dialog is first shown. Values set after that first show do not reach the views.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

/**
 * The warning (警告) / account-ban (封号) notice: title, message and one button, not cancellable.
 * The button closes the dialog and then calls its listener, if one was set.
 */
public class DialogCaveatOrSelNum extends Dialog {
    private String title;
    private String message;
    private View.OnClickListener buttonListener;

    /**
     * Private, so dialogs come only from Builder. The fullscreen style is looked up by name, and
     * setCancelable(false) stops back presses and outside taps from closing it.
     */
    private DialogCaveatOrSelNum(Context context) {
        super(context, Config.getStyleByName("fullscreen_dialog"));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Config.getLayoutByName("dialog_caveat_or_sel_num_guaimao"));
        ((TextView) findViewById(Config.getIdByName("tv_caveat_title_guaimao"))).setText(title);
        ((TextView) findViewById(Config.getIdByName("tv_caveat_message_guaimao"))).setText(message);
        findViewById(Config.getIdByName("tv_caveat_button_guaimao")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog finds this one already closing.
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                }
            }
        });
    }

    public static class Builder {
        private final DialogCaveatOrSelNum dialog;

        public Builder(Context context) {
            dialog = new DialogCaveatOrSelNum(context);
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        /**
         * Sets the listener of the single button; with null the button only closes the dialog.
         */
        public Builder setCancelButton(View.OnClickListener listener) {
            dialog.buttonListener = listener;
            return this;
        }

        /**
         * Returns the same instance each time; the caller still has to show() it.
         */
        public DialogCaveatOrSelNum create() {
            return dialog;
        }
    }
}
