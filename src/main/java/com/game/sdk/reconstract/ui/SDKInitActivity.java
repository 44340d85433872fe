/*
 * Picks one of two layouts from the int extra data_for_init_view_type. Any value other than 2, or
 * no extra at all, gives the update page. Both pages read their data from the Platform singleton
 * without a null check, so it must already hold the matching entity. From the update page the user
 * goes on to the login activity, except with a forced update, where the screen stays open after
 * the download opens; the banner page only ever finishes.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * Shown before login: view type 1 = a new SDK version (download; unless forced, then on to the
 * login), 2 = the banner (a tap opens its link).
 */
public class SDKInitActivity extends BaseActivity implements View.OnClickListener {
    private VersionCheckResultEntity versionEntity;
    private BannerResultEntity bannerEntity;
    private TextView update_TV, later_TV;
    private ImageView banner_IV;
    private View close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("data_for_init_view_type", 1) == 2) {
            bannerEntity = Platform.getInstance().getBannerEntity();
            setContentView(getLayoutByName("activity_sdk_init_banner_gm"));
            banner_IV = (ImageView) findViewById(getIdByName("iv_sdk_init_banner_gm"));
            close = findViewById(getIdByName("rl_close_gm"));
            banner_IV.setOnClickListener(this);
            close.setOnClickListener(this);
            HttpProxy.displayImage(bannerEntity.image_url, banner_IV);
        } else {
            versionEntity = Platform.getInstance().getVersionEntity();
            setContentView(getLayoutByName("activity_sdk_init_update_gm"));
            ((TextView) findViewById(getIdByName("tv_sdk_init_version_gm"))).setText("发现新版本 " + versionEntity.version);
            ((TextView) findViewById(getIdByName("tv_sdk_init_content_gm"))).setText(versionEntity.update_content);
            update_TV = (TextView) findViewById(getIdByName("tv_sdk_init_update_gm"));
            later_TV = (TextView) findViewById(getIdByName("tv_sdk_init_later_gm"));
            // A forced update hides the later button, which leaves the update button as the only
            // control.
            later_TV.setVisibility(versionEntity.force_update ? View.GONE : View.VISIBLE);
            update_TV.setOnClickListener(this);
            later_TV.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == update_TV) {
            openUrl(versionEntity.download_url);
            // With a forced update the screen stays open after the download link opens, so login
            // cannot be reached from here.
            if (!versionEntity.force_update) {
                goToLogin();
            }
        } else if (v == later_TV) {
            goToLogin();
        } else if (v == banner_IV) {
            openUrl(bannerEntity.link_url);
            finish();
        } else if (v == close) {
            finish();
        }
    }

    /**
     * Null or empty links are ignored, and the caller still goes on to login or finishes without
     * opening anything.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlobalUtil.openUrl(this, url);
        }
    }

    /**
     * Opens the login screen and finishes this one, so back from login does not return here.
     */
    private void goToLogin() {
        UserPresenter.showLoginActivity(this);
        finish();
    }
}
