/*
 * Shows one message's web page inside the SDK screens. onCreate takes the message entity from the
 * fragment arguments and onCreateView binds the views. onViewCreated then wires the clicks,
 * configures and loads the WebView, and reports the message as read by its article_id. The WebView
 * sends a user agent carrying the SDK version from manifest meta-data, sends link taps, downloads
 * and calls from page script through the Native bridge to external activities via ACTION_VIEW, and
 * adds the user's token only to URLs on the SDK server. Toolbar buttons move back, forward and
 * reload within the WebView's own history.
 */
package com.game.sdk.reconstract.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.NumberProgressBar;

public class MessageDetailH5Fragment extends UserBaseFragment implements View.OnClickListener {
    private TextView title_TV;
    private RelativeLayout return_RL, close_RL, whole_RL;
    private NewMessageItemEntity entity;
    private WebView browser_WV;
    private LinearLayout back_LL, forward_LL, refresh_LL, home_LL, content_LL;
    private ImageView back_IV, forward_IV;
    private NumberProgressBar progressBar_NPB;
    private String curUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and must carry the entity under this exact key, because
        // initEvents and onViewCreated use entity without a null check; MessageListFragment stores
        // it under this key before redirecting here.
        entity = (NewMessageItemEntity) getArguments().getSerializable("data_for_message_h5_detail_page_message_entity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_activity_detail"), null, false);
        title_TV = (TextView) view.findViewById(getIdByName("tv_user_center_activity_detail_title"));
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_return"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_close"));
        whole_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_whole"));
        back_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_activity_detail_browser_backward"));
        forward_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_activity_detail_browser_forward"));

        back_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_back"));
        forward_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_forward"));
        refresh_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_refresh"));
        home_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_home"));
        browser_WV = (WebView) view.findViewById(getIdByName("wv_user_center_activity_content"));
        progressBar_NPB = (NumberProgressBar) view.findViewById(getIdByName("npb_user_center_activity_detail_progress"));

        content_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_content"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvents();
        initWebView();
        // The read-status request is sent as soon as the view exists, whether or not the page
        // loads, and a plain HttpRequestCallback is passed, so the result is not handled here.
        UserCenterManager.requestUpdateMessageReadStatus(entity.article_id, new HttpRequestCallback());
    }

    private void initEvents() {
        return_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        back_LL.setOnClickListener(this);
        forward_LL.setOnClickListener(this);
        refresh_LL.setOnClickListener(this);
        home_LL.setOnClickListener(this);
        content_LL.setOnClickListener(this);

        title_TV.setText(entity.title);
    }

    private void initWebView() {

        // setMixedContentMode exists only from API 21, hence the version guard; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            browser_WV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        browser_WV.getSettings().setJavaScriptEnabled(true);
        browser_WV.getSettings().setDomStorageEnabled(true);
        browser_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browser_WV.getSettings().setLoadWithOverviewMode(true);
        String ua = browser_WV.getSettings().getUserAgentString();
        String sdkVersion = null;
        try {
            // The version comes from the host app's manifest meta-data, and "1.0.0" is used when
            // the key is absent; on NameNotFoundException sdkVersion stays null and the agent
            // string gets the literal text "null".
            sdkVersion = Platform.getInstance().getContext().getPackageManager().getApplicationInfo(
                    Platform.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("game_sdk_version_guaimao", "1.0.0");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Final agent is the default agent, then a slash, a fixed SDK marker and the version, e.g.
        // the default string followed by "/GM88SDK_1.0.0".
        browser_WV.getSettings().setUserAgentString(ua + "/GM88SDK_" + sdkVersion);
        browser_WV.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The hit test describes the element last touched, which lets link taps be told
                // apart from navigation that no tap caused.
                WebView.HitTestResult hit = view.getHitTestResult();

                if (hit != null) {
                    int hitType = hit.getType();

                    switch (hitType) {
                        // Taps on plain or image links open in an external app, and the final
                        // return true stops the WebView from loading them as well.
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                            // 链接交给系统浏览器打开
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            break;
                        }
                        case WebView.HitTestResult.UNKNOWN_TYPE:
                            // Returning false lets the WebView load the URL itself, which covers
                            // navigation with no tapped element, such as redirects or
                            // script-driven loads.
                            return false;
                        default:
                            // Other hit types are loaded in place; returning true afterwards keeps
                            // the WebView from loading the same URL a second time.
                            view.loadUrl(url);
                            break;
                    }

                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // History changes only when pages load, so the arrow states are refreshed after
                // each finished page.
                back_IV.setEnabled(browser_WV.canGoBack());
                forward_IV.setEnabled(browser_WV.canGoForward());
            }
        });
        browser_WV.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar_NPB.setProgress(newProgress);
                // The bar hides itself once progress reaches 100.
                if (newProgress >= 100) {
                    progressBar_NPB.setVisibility(View.GONE);
                }
            }
        });

        if (entity != null) {
            if (TextUtils.isEmpty(entity.link)) {
                // An empty link falls back to a fixed portal address; any other link goes through
                // GlobalUtil.getRealUrl first.
                curUrl = "http://www.sdkportal.example";
            } else {
                curUrl = GlobalUtil.getRealUrl(entity.link);
            }
            // the login token goes only to the SDK's own server
            if (curUrl.startsWith(Config.getServerUrl())) {
                // The token is joined with '&', so server URLs are expected to already carry a
                // query string, e.g. "<server>/news?id=7" becomes
                // "<server>/news?id=7&token=<token>".
                curUrl += "&token=" + UserModel.getInstance().getToken();
            }
            browser_WV.loadUrl(curUrl);
        }

        // Downloads never start in the WebView; the URL goes to any activity that can view it as a
        // browsable link.
        browser_WV.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Page script reaches the Open instance as the JavaScript object Native, e.g.
        // Native.openInSystemBrowser(url).
        browser_WV.addJavascriptInterface(new MessageDetailH5Fragment.Open(), "Native");

    }

    @Override
    public void onClick(View v) {
        // Return, home and close all go back; a tap on whole_RL is the only one that finishes the
        // host activity.
        if (v.getId() == return_RL.getId() || v.getId() == home_LL.getId()) {
            onBackPressed();
        } else if (v.getId() == close_RL.getId()) {
            onBackPressed();
        } else if (v.getId() == back_LL.getId() || v.getId() == back_IV.getId()) {
            // The canGoBack and canGoForward guards make taps at either end of the history do
            // nothing.
            if (browser_WV.canGoBack()) {
                browser_WV.goBack();
            }
        } else if (v.getId() == forward_LL.getId() || v.getId() == forward_IV.getId()) {
            if (browser_WV.canGoForward()) {
                browser_WV.goForward();
            }
        } else if (v.getId() == refresh_LL.getId()) {
            browser_WV.reload();
        } else if (v.getId() == whole_RL.getId()) {
            finishActivity();
        } else if (v.getId() == content_LL.getId()) {

        }
    }

    class Open {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void openInSystemBrowser(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }
}
