/*
 * Runs a third-party authorisation inside a WebView. It loads the server's authorize page for the
 * chosen type and checks each navigation for a token query parameter. The first URL with a
 * non-empty token is not loaded; the token goes to onAuthorized instead. That method either hands
 * the token to LoginPresenter to log in, or calls LoginManager.thirdBind. After a successful bind
 * it stores the returned user in UserModel and the file store, then goes back. Type and action
 * come from the arguments, which must be present.
 */
package com.game.sdk.reconstract.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * QQ (type 1) or Weibo (type 2) authorisation as a web page of the server; when the page sends
 * the user back with a token, action 3 logs in with it and action 4 binds it to the signed-in user.
 */
public class ThirdLoginFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = ThirdLoginFragment.class.getName();
    private String thirdType;
    private int action;
    private RelativeLayout back_RL;
    private LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, or this throws NullPointerException; any type
        // other than 2, including a missing one read as 0, selects qq.
        thirdType = getArguments().getInt("type") == 2 ? "weibo" : "qq";
        // A missing action reads as 0, which counts as login because only 4 means bind.
        action = getArguments().getInt("action");
        loginPresenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_third_login_gm"), null, false);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        back_RL.setOnClickListener(this);
        ((TextView) view.findViewById(getIdByName("tv_third_login_title_gm")))
                .setText(("qq".equals(thirdType) ? "QQ" : "微博") + (action == 4 ? "绑定" : "登录"));
        WebView webView = (WebView) view.findViewById(getIdByName("wv_third_login_gm"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a redirect carrying ?token=abc is caught and abc is passed on. A URL
                // with no token or an empty one returns false, and the WebView loads it normally.
                String token = Uri.parse(url).getQueryParameter("token");
                if (TextUtils.isEmpty(token)) {
                    return false;
                }
                onAuthorized(token);
                return true;
            }
        });
        // the page sends the user back to redirect_uri with the token, which the client above takes
        webView.loadUrl(Config.getServerUrl() + "third/authorize?type=" + thirdType
                + "&redirect_uri=" + Uri.encode(Config.getServerUrl()));
        return view;
    }

    private void onAuthorized(String token) {
        ULogUtil.d(TAG, "[onAuthorized] " + thirdType + " action " + action);
        // Every action except 4 logs in, and from there the presenter runs the rest of the flow.
        if (action != 4) {
            loginPresenter.thirdLogin(thirdType, token);
            return;
        }
        LoginManager.thirdBind(thirdType, token, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The signed-in user is replaced by the server's copy, which is then also written
                // through FileUserInfoManager.
                UserModel.getInstance().setUserInfo((User) data);
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                GlobalUtil.shortToast("绑定成功");
                onBackPressed();
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }

            @Override
            public void onError(String msg) {
                // Transport errors show a fixed network message, while refusals in onFail show the
                // server's own text.
                GlobalUtil.shortToast("网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_RL.getId()) {
            onBackPressed();
        }
    }
}
