/*
 * Shows and hides one non-cancelable AlertDialog per factory, filled with a layout found by name
 * through Config. showLoading builds the dialog on first use, shows it, then swaps in the content,
 * sets the message and starts the spinner animation. dismissLoading hides the dialog but keeps it
 * for reuse.
 */
package com.game.sdk.reconstract.widget.loadingdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * The loading dialog of a screen (layout layout_my_progress_guaimao).
 */
public class DialogFactory {
    private final Context context;
    private AlertDialog loadingDialog;

    public DialogFactory(Context context) {
        this.context = context;
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(context).create();
            loadingDialog.setCancelable(false);
        }
        // The content view is set after show() because the AlertDialog installs its own content
        // when it is first shown. Each call therefore sets the layout, the message and the
        // animation again.
        loadingDialog.show();
        loadingDialog.getWindow().setContentView(Config.getLayoutByName("layout_my_progress_guaimao"));
        ((TextView) loadingDialog.findViewById(Config.getIdByName("tv_my_progress_title_guaimao"))).setText(msg);
        // When PluginDataUtils reports isWsy, the logo view gets the ic_logo_grey drawable
        // instead.
        if (PluginDataUtils.getInstance().isWsy()) {
            ((ImageView) loadingDialog.findViewById(Config.getIdByName("gm_logo"))).setImageResource(Config.getDrawableByName("ic_logo_grey"));
        }
        loadingDialog.findViewById(Config.getIdByName("iv_my_progress_loading_guaimao"))
                .startAnimation(AnimationUtils.loadAnimation(context, Config.getAnimByName("loading_tip_guaimao")));
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
