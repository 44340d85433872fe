/*
 * Robolectric tests of the SDK services that run after start-up, against the fake GameServer and
 * the game Activity from SdkTestCase: role reports, the heartbeat with its ban notice, ads, and
 * the quit dialog. Each test presses the game's labelled buttons and waits for server state,
 * dialogs or entries in the game's event list.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;

import com.adnetwork.AdNetwork;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.server.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class GameServicesTest extends SdkTestCase {
    private static final String PHONE = "13800138011";

    /** Registers and signs in a phone account; returns it. */
    private GameServer.Account signIn() {
        UserActivity login = registerAndLogin(PHONE);
        assertTrue(login.isFinishing());
        // the system then pauses the closed login screen and resumes the game
        new Instrumentation().callActivityOnPause(login);
        new Instrumentation().callActivityOnResume(game);
        return server.account(PHONE);
    }

    @Test
    public void roleReportsReachTheServer() {
        GameServer.Account account = signIn();
        game.buttons.get("角色").performClick(); // a created role (type 2), then its level-up (type 3)
        // Both the creation report and the level-up report must land before the role name and
        // server are checked.
        waitFor(() -> account.roleCreated && "2".equals(account.roleLevel));
        assertEquals("勇者", account.roleName);
        assertEquals("一区", account.serverId);
        // The beginner-guide call and the level call report separately; the wait covers both
        // flags.
        Platform.getInstance().overBeginnerGuide();
        Platform.getInstance().updateRoleLevel(7);
        waitFor(() -> account.guideDone && "7".equals(account.roleLevel));
    }

    @Test
    public void heartbeatOfBannedAccountShowsNoticeWhoseButtonReturnsToLogin() {
        GameServer.Account account = signIn();
        // the first beat runs at once after login and counts the foreground minute
        waitFor(() -> account.playTime == 60);
        // The ban is set on the server only; the client learns of it through the beat restarted
        // below.
        server.mark(account.uid, "banned", "违规操作");
        Platform.doSomething(); // restarts the beat, whose first run is immediate
        // Waits until the latest dialog is a DialogCaveatOrSelNum that is also showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCaveatOrSelNum
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice's button must close it, sign the player out, send logoutSuccess to the game
        // and open UserActivity for a new login.
        notice.findViewById(Config.getIdByName("tv_caveat_button_guaimao")).performClick();
        assertFalse(notice.isShowing());
        assertFalse(Platform.getInstance().isLogin());
        assertTrue(game.events.contains("logoutSuccess"));
        startNext(UserActivity.class);
    }

    @Test
    public void adFailsBeforeInitAndCompletesWithExtraAfter() {
        // With ads disabled in the server data, pressing the ad button after init must end in
        // onAdFailed.
        server.data().getAsJsonObject("ad").addProperty("enabled", false);
        startGame();
        waitForEvent("initSuccess");
        game.buttons.get("广告").performClick();
        waitForEvent("onAdFailed");

        server.data().getAsJsonObject("ad").addProperty("enabled", true);
        startGame(); // the next launch gets the ad settings and starts the ad network
        // The ad network's "ads ready" log under the AdNetwork tag is the readiness signal.
        waitFor(() -> ShadowLog.getLogsForTag("AdNetwork").stream().anyMatch(l -> l.msg.startsWith("ads ready")));
        game.buttons.get("广告").performClick();
        // The ad dialog shows at once. Advancing the main looper by VIDEO_MILLIS plays the video
        // out, and the game's last event must carry the reward extra.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdNetwork.VIDEO_MILLIS));
        assertEquals("onVideoComplete reward-1", game.events.get(game.events.size() - 1));
    }

    @Test
    public void quitConfirmAndCancelReachTheExitCallback() {
        startGame();
        game.buttons.get("退出").performClick();
        // Negative first: the cancel callback fires and the game stays open. Then positive: the
        // success callback fires and the game finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.events.contains("exit onCancel"));
        assertFalse(game.isFinishing());

        game.buttons.get("退出").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.events.contains("exit onSuccess"));
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty()); // exit() let go of the notice receiver
    }
}
