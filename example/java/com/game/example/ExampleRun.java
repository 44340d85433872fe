/*
 * Drives one whole session of ExampleActivity in a single test. It presses the game's buttons in a
 * fixed sequence, acts on each SDK screen or dialog that appears, and waits for the matching
 * callback text before the next step. The helpers idle the main Looper so that clicks and posted
 * work finish before anything is inspected. Each press prints a "[press]" line, and each screen or
 * dialog prints a "[screen]" line with its class, and with the visible fragment or texts when
 * there are any.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.SdkTestCase;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.server.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the example game under Robolectric (the device) against the server stand-in and
 * presses each of its buttons, playing the player on the SDK's screens. Prints each callback that the
 * game receives ("[game] ...", from ExampleActivity) and each SDK screen that is shown ("[screen] ...").
 */
public class ExampleRun extends SdkTestCase {
    /**
     * Used to register and log in, and later to look up the same account on the server.
     */
    private static final String PHONE = "13700000001";

    @Test
    public void run() {
        startGame();
        waitForEvent("initSuccess");

        System.out.println("[press] 登录");
        screen(registerAndLogin(PHONE)); // the register screen, filled in by the player

        press("用户中心");
        System.out.println("[screen] float window over the game");
        UserActivity centre = screen(openCentre());
        centre.onBackPressed();

        press("支付");
        PurchaseActivity pay = screen(startNext(PurchaseActivity.class));
        click(pay, "tv_purchase_coin_gm");
        waitFor(() -> "确认支付".equals(text(pay, "tv_pay_coin_confirm")));
        screen(pay);
        click(pay, "tv_pay_coin_confirm");
        waitForEvent("purchaseSuccess");
        // After purchaseSuccess, the newest dialog is treated as an AlertDialog and closed with
        // its positive button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        press("实名认证");
        // Waits until the newest dialog exists and is showing before printing it and tapping its
        // right-hand tip button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        printDialog(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(Config.getIdByName("gm_realname_tips_right")).performClick();
        BindIdCardActivity bind = screen(startNext(BindIdCardActivity.class));
        click(bind, "tv_id_card_info_tips_confirm_gm");
        screen(bind);
        type(bind, "et_bind_id_name_gm", "张三");
        type(bind, "et_bind_id_gm", GameServer.makeIdNo("19900101"));
        click(bind, "tv_bind_id_btn_gm");
        waitForEvent("registRealNameSuccAudlt");
        screen(bind);
        click(bind, "rl_back_gm");

        press("广告");
        // Advances the main Looper's clock by three seconds so that delayed posts run and the
        // video can complete before onVideoComplete is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the video plays
        waitForEvent("onVideoComplete");

        press("客服");
        printDialog(ShadowDialog.getLatestDialog());

        press("角色");
        // Level "2" is stored only by the second submitRoleInfo in the 角色 handler, so this wait
        // covers both submissions.
        waitFor(() -> "2".equals(server.account(PHONE).roleLevel));
        System.out.println("[server] role " + server.account(PHONE).roleName + " level " + server.account(PHONE).roleLevel);

        press("注销");
        waitForEvent("logoutSuccess");

        press("切换账号");
        UserActivity again = screen(startNext(UserActivity.class));
        // Backing out of the login screen after the switch is expected to produce loginCancel.
        again.onBackPressed();
        waitForEvent("loginCancel");

        press("退出");
        printDialog(dialog());
        // Confirms the exit dialog. The run ends once "exit onSuccess" has been recorded.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForEvent("exit onSuccess");
    }

    /**
     * A label that doesn't match an addButton text exactly makes get return null. Idling
     * afterwards runs whatever the click posted.
     */
    private void press(String button) {
        System.out.println("[press] " + button);
        game.buttons.get(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending fragment transactions have run. The fragment part is printed only
     * when the fragment list is non-null and shown(...) returns a fragment. The same activity is
     * returned so the call can wrap a lookup.
     */
    private <T extends FragmentActivity> T screen(T activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = activity.getSupportFragmentManager().getFragments() == null ? null : shown(activity);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + (top == null ? "" : " / " + top.getClass().getSimpleName()));
        return activity;
    }

    /**
     * Works only when the newest dialog is an AlertDialog; otherwise the cast throws.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void printDialog(Dialog dialog) {
        System.out.println("[screen] dialog " + dialog.getClass().getSimpleName() + ":" + texts(dialog.getWindow().getDecorView()));
    }

    /**
     * Depth-first walk that collects the text of each shown TextView, each prefixed with a space,
     * in child order. For example, a title "A" followed by a button "B" gives " A B". Views that
     * are not ViewGroups skip the loop.
     */
    private static String texts(View view) {
        String texts = view instanceof TextView && view.isShown() ? " " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
