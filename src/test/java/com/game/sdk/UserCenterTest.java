/*
 * Runs the user centre's account flows end to end: opening the centre from the float window in
 * both orientations, binding and changing a phone with verification codes, customer service, and
 * logging out. Each test logs in, either by registering a phone or as a guest through the game's
 * switch-account button. It then opens the centre and drives it by view ids, polling with waitFor
 * where screens load asynchronously. Every logout path ends in assertLoggedOutToLogin.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.AccountFragment;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.CenterSecurityHintActivity;
import com.game.sdk.reconstract.ui.LandUserCenterFragment;
import com.game.sdk.reconstract.ui.NewChangeBindFailFragment;
import com.game.sdk.reconstract.ui.NewChangeBindSuccessFragment;
import com.game.sdk.reconstract.ui.NewKFH5Fragment;
import com.game.sdk.reconstract.ui.NewLoginHasAccount;
import com.game.sdk.reconstract.ui.NewUserCenterDetailActivity;
import com.game.sdk.reconstract.ui.RegisterOrBindFragment;
import com.game.sdk.reconstract.ui.TestUserInfoTipsFragment;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.UserCenterFragment;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class UserCenterTest extends SdkTestCase {
    private static final String PHONE = "13900000007";
    /**
     * Replacement number used by the change-binding test.
     */
    private static final String NEW_PHONE = "13900000008";

    /**
     * In portrait the centre shows UserCenterFragment. After the +land qualifier and a
     * configuration change, it swaps to LandUserCenterFragment with the same user name.
     */
    @Test
    public void floatWindowOpensTheCentreWithTheUsersDataInBothOrientations() {
        CountTipsEntityHolder.updateMessageUpdateStatus(false); // static: left set by an earlier test
        CountTipsEntityHolder.updateGiftUpdateStatus(false);
        registerAndLogin(PHONE);
        View redDot = ((ViewGroup) ball()).getChildAt(1);
        // The float window's dot is hidden before the centre opens; it must turn visible once
        // unread messages are fetched.
        assertEquals(View.GONE, redDot.getVisibility());
        UserActivity centre = openCentre();
        assertTrue(shown(centre) instanceof UserCenterFragment);
        assertEquals(PHONE, text(centre, "tv_user_info_name_gm"));
        assertTrue(text(centre, "view_usercenter_version_code").startsWith("v"));
        // the server has unread messages: the centre's dot and the float window's dot show them
        waitFor(() -> view(centre, "iv_user_center_news_hint").getVisibility() == View.VISIBLE
                && redDot.getVisibility() == View.VISIBLE);

        // setQualifiers changes only the resources, so onConfigurationChanged is called by hand to
        // make the activity react as it would to a rotation.
        RuntimeEnvironment.setQualifiers("+land");
        centre.onConfigurationChanged(centre.getResources().getConfiguration());
        waitFor(() -> shown(centre) instanceof LandUserCenterFragment);
        assertEquals(PHONE, text(centre, "tv_user_info_name_gm"));
    }

    /**
     * A guest binds a phone: a password, then a code, then confirm. The server account's phone
     * must match, and closing the success dialog must finish the detail screen.
     */
    @Test
    public void bindAPhoneWithACode() {
        guestLogin();
        UserActivity centre = openCentre();
        BaseActivity detail = openDetail(centre);
        assertEquals("手机绑定", text(detail, "tv_change_phone_btn_gm"));
        click(detail, "tv_change_phone_btn_gm");
        waitFor(() -> shown(detail) instanceof RegisterOrBindFragment);
        type(detail, "et_register_password_new_gm", "secret1");
        type(detail, "et_register_password_confirm_gm", "secret1");
        sendCode(detail, "et_register_new_user_name_gm", PHONE, "cdb_register_verify_code_send_button", "et_register_verify_code_gm");
        click(detail, "tv_register_confirm_button");
        waitFor(() -> latestDialogSays("手机绑定成功"));
        assertEquals(PHONE, server.account(UserModel.getInstance().getUser().uid).phone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        // Idling a further second gives the centre time to refresh its header before the name is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PHONE, text(centre, "tv_user_info_name_gm"));
        // with a phone bound, switching needs no security hint any more
        click(centre, "user_center_change_account");
        assertLoggedOutToLogin(centre);
    }

    /**
     * First confirms with a code that cannot match the real one and expects the fail screen, then
     * goes back and retries with the real code.
     */
    @Test
    public void changeTheBoundPhoneAfterAWrongCode() {
        registerAndLogin(PHONE);
        UserActivity centre = openCentre();
        BaseActivity detail = openDetail(centre);
        click(detail, "tv_change_phone_btn_gm");
        sendCode(detail, "et_change_phone_new", NEW_PHONE, "cdb_change_phone_send_code", "et_change_phone_code");
        // The real code is kept here so it can be typed again for the retry.
        String code = text(detail, "et_change_phone_code");
        // Picks a wrong code that never equals the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(detail, "et_change_phone_code", "000000".equals(code) ? "111111" : "000000");
        click(detail, "bt_change_phone_confirm");
        waitFor(() -> shown(detail) instanceof NewChangeBindFailFragment);
        assertEquals("验证码错误或已过期", text(detail, "tv_gm_fail_hint"));

        // Back returns from the fail screen to the code form so the code can be entered again.
        detail.onBackPressed();
        type(detail, "et_change_phone_code", code);
        click(detail, "bt_change_phone_confirm");
        waitFor(() -> shown(detail) instanceof NewChangeBindSuccessFragment);
        assertEquals(NEW_PHONE, server.account(UserModel.getInstance().getUser().uid).phone);
        click(detail, "rl_close_gm");
        assertTrue(detail.isFinishing());

        // the account overview, opened the way the centre listens for, shows the new phone masked
        LocalBroadcasts.sendLocalBroadcast(new Intent("bc_intent_go_to_account_view"));
        waitFor(() -> shown(centre) instanceof AccountFragment);
        ListView rows = view(centre, "lv_user_center_account_list_guaimao");
        // The phone row is the adapter's last item; it is built straight from the adapter, so it
        // need not be on screen.
        View phoneRow = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // Masking keeps the first three and the last four digits: 13900000008 becomes 139****0008.
        assertEquals("139****0008", text(phoneRow, "tv_account_item_num"));
    }

    @Test
    public void customerServiceOpensFromTheCentreAndTheGame() {
        registerAndLogin(PHONE);
        UserActivity centre = openCentre();
        click(centre, "ll_user_center_call_kf");
        waitFor(() -> shown(centre) instanceof NewKFH5Fragment);
        assertTrue(latestDialogSays("用户中心进入"));
        game.buttons.get("客服").performClick();
        assertTrue(latestDialogSays("游戏客服"));
    }

    @Test
    public void logoutFromTheCentreTellsTheGame() {
        registerAndLogin(PHONE);
        UserActivity centre = openCentre();
        click(centre, "user_center_change_account");
        assertLoggedOutToLogin(centre);
    }

    @Test
    public void logoutFromTheLandscapeCentreTellsTheGame() {
        registerAndLogin(PHONE);
        // The qualifier is set before the centre opens, so the centre is built in landscape from
        // the start.
        RuntimeEnvironment.setQualifiers("+land");
        UserActivity centre = openCentre();
        assertTrue(shown(centre) instanceof LandUserCenterFragment);
        click(centre, "user_center_change_account");
        assertLoggedOutToLogin(centre);
    }

    @Test
    public void switchingAGuestShowsTheSecurityHintFirst() {
        guestLogin();
        UserActivity centre = openCentre();
        click(centre, "user_center_change_account");
        BaseActivity hint = startNext(CenterSecurityHintActivity.class);
        assertFalse(game.events.contains("logoutSuccess"));
        click(hint, "tv_to_login");
        assertTrue(hint.isFinishing());
        assertLoggedOutToLogin(centre);
    }

    /**
     * Waits for logoutSuccess, then expects the centre to be finishing, nobody logged in, no float
     * window, and a login activity showing the has-account screen.
     */
    private void assertLoggedOutToLogin(UserActivity centre) {
        waitForEvent("logoutSuccess");
        assertTrue(centre.isFinishing());
        assertFalse(UserModel.getInstance().isLogin());
        assertTrue(ball() == null);
        UserActivity login = startNext(UserActivity.class);
        waitFor(() -> shown(login) instanceof NewLoginHasAccount);
    }

    /**
     * Starts the game, opens login through its switch-account button, takes quick login, confirms
     * the ID-card tips screen, and waits for loginSuccess.
     */
    private void guestLogin() {
        startGame();
        game.buttons.get("切换账号").performClick();
        UserActivity login = startNext(UserActivity.class);
        waitFor(() -> shown(login) instanceof NewLoginHasAccount);
        click(login, "ll_quick_login");
        waitFor(() -> shown(login) instanceof TestUserInfoTipsFragment);
        click(login, "tv_id_card_info_tips_confirm_gm");
        waitForEvent("loginSuccess");
    }

    /**
     * Opens the user detail from the centre's header and waits until its first fragment is shown.
     */
    private BaseActivity openDetail(UserActivity centre) {
        click(centre, "rl_user_info_gm");
        BaseActivity detail = startNext(NewUserCenterDetailActivity.class);
        waitFor(() -> shown(detail) != null);
        return detail;
    }

    /**
     * True only if the latest dialog is still showing and its message contains the text;
     * String.valueOf turns a null message into the string "null" instead of throwing.
     */
    private static boolean latestDialogSays(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(text);
    }
}
