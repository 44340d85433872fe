/*
 * Builds a vertical column of buttons in which each one calls a single Platform operation, then
 * registers the login, logout, purchase, init, real-name and ad callbacks and the exit callback,
 * and only then calls initPlatform. Every callback goes through event, which prints it and appends
 * it to events, so outside code can see which results arrived and in what order. The buttons map
 * lets a driver press a button by its label. Each lifecycle override calls the superclass first
 * and then forwards the same event to Platform.
 */
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.game.sdk.Platform;
import com.game.sdk.ad.callback.AdCallBack;
import com.game.sdk.reconstract.listeners.ExitCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.model.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's Activity: registers the callbacks, starts the platform and offers each Platform job.
 * Every callback that the game receives is printed and kept in {@link #events}.
 */
public class ExampleActivity extends Activity {
    /**
     * Passed to initPlatform at the very end of onCreate.
     */
    public static final String GAME_ID = "1001";
    /**
     * Callback texts in arrival order, without the "[game] " prefix that event prints. The field
     * is public so a driver can check which callbacks have come in.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Keyed by the exact label given to addButton. A repeated label would replace the earlier
     * entry in the map while both buttons stay in the layout.
     */
    public final Map<String, Button> buttons = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These Chinese labels are also the keys in buttons, so a driver must press them by this
        // exact text.
        addButton(layout, "登录", v -> Platform.getInstance().login());
        addButton(layout, "切换账号", v -> Platform.getInstance().loginSwitch());
        addButton(layout, "注销", v -> Platform.getInstance().logout());
        addButton(layout, "用户中心", v -> Platform.getInstance().startFloatView(this));
        addButton(layout, "支付", v -> {
            Purchase purchase = new Purchase();
            purchase.setProductName("60钻石");
            purchase.setAmount(6);
            // The order number comes from the current time in milliseconds, so each press normally
            // sends a different one.
            purchase.setOrderNo("game-" + System.currentTimeMillis());
            purchase.setRoleId("r1");
            purchase.setRoleName("勇者");
            purchase.setServerId("s1");
            Platform.getInstance().purchase(purchase);
        });
        addButton(layout, "实名认证", v -> Platform.getInstance().realNameCheck());
        addButton(layout, "广告", v -> Platform.getInstance().showAd(1, "reward-1"));
        addButton(layout, "客服", v -> Platform.getInstance().doCustomService("game://help", "游戏客服", "from=example"));
        // Submits the role twice from one map: first at level "1" with dataType "2", then with
        // level and dataType changed in place to "2" and "3".
        addButton(layout, "角色", v -> {
            Map<String, String> role = new HashMap<>();
            role.put("roleId", "r1");
            role.put("roleName", "勇者");
            role.put("roleLevel", "1");
            role.put("zoneId", "s1");
            role.put("zoneName", "一区");
            role.put("dataType", "2");
            Platform.submitRoleInfo(role);
            role.put("roleLevel", "2");
            role.put("dataType", "3");
            Platform.submitRoleInfo(role);
        });
        addButton(layout, "退出", v -> Platform.getInstance().quit());
        setContentView(layout);

        // setCallbacks takes six listeners in this order: login, logout (the lambda), purchase,
        // init, real-name and ad.
        Platform.getInstance().setCallbacks(new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String token) {
                event("loginSuccess uid=" + uid);
            }

            @Override
            public void loginCancel(String msg) {
                event("loginCancel " + msg);
            }
        }, () -> event("logoutSuccess"), new PurchaseCallback() {
            @Override
            public void purchaseSuccess(String orderId) {
                event("purchaseSuccess order=" + orderId);
            }

            @Override
            public void purchaseFail(String msg) {
                event("purchaseFail " + msg);
            }

            @Override
            public void purchaseCancel(String msg) {
                event("purchaseCancel " + msg);
            }
        }, new InitCallback() {
            @Override
            public void initSuccess() {
                event("initSuccess");
            }

            @Override
            public void initFail() {
                event("initFail");
            }
        }, new RegistRealNameCallback() {
            @Override
            public void registRealNameSuccAudlt() {
                event("registRealNameSuccAudlt");
            }

            @Override
            public void registRealNameSuccMinor() {
                event("registRealNameSuccMinor");
            }

            @Override
            public void registRealNameSuccChild() {
                event("registRealNameSuccChild");
            }

            @Override
            public void registRealNameFailed() {
                event("registRealNameFailed");
            }
        }, new AdCallBack() {
            @Override
            public void onAdFailed(String message) {
                event("onAdFailed " + message);
            }

            @Override
            public void onVideoComplete(String message) {
                event("onVideoComplete " + message);
            }
        });
        // On confirmation the game calls Platform.exit and then finishes this Activity. On cancel
        // it only records the event and stays open.
        Platform.getInstance().setExitCallback(new ExitCallback() {
            @Override
            public void onSuccess() {
                event("exit onSuccess");
                Platform.getInstance().exit();
                finish();
            }

            @Override
            public void onCancel() {
                event("exit onCancel");
            }
        });
        // This call comes last, after the layout and every callback have been set.
        Platform.getInstance().initPlatform(this, GAME_ID);
    }

    /**
     * Buttons are added to the column in call order, which is the top-to-bottom order on screen.
     * Each one is also recorded under its label.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
        buttons.put(text, button);
    }

    /**
     * Every callback ends up here. The text is printed with a "[game] " prefix and stored bare in
     * events.
     */
    private void event(String event) {
        System.out.println("[game] " + event);
        events.add(event);
    }

    /**
     * The framework handles the permission result first, then the same arrays go unchanged to
     * Platform.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart, onStop, onDestroy and onActivityResult use Platform's static methods. onResume
        // and onPause go through getInstance() and pass this Activity.
        Platform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.getInstance().floatResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.onActivityResult(requestCode, resultCode, data);
    }
}
