/*
 * Robolectric tests of UserActivity's main login screens against the fake GameServer: phone
 * registration, auto-login of a saved account, code and password login, guest fast login, logout,
 * switch account, and deleting a saved account. Helpers open the login activity from the game's
 * buttons, wait for a given fragment through shown(), and seed saved users in FileUserInfoManager.
 * assertSignedIn checks each place a finished sign-in leaves its trace.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.LoginEntranceFragment;
import com.game.sdk.reconstract.ui.NewLoginHasAccount;
import com.game.sdk.reconstract.ui.ProtocolLoginFragment;
import com.game.sdk.reconstract.ui.RegisterOrBindFragment;
import com.game.sdk.reconstract.ui.SpecialLoginFragment;
import com.game.sdk.reconstract.ui.TestUserInfoTipsFragment;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.game.server.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LoginTest extends SdkTestCase {
    private static final String OLD = "13800000001"; // the server's seeded account, password 123456

    /**
     * Clicks a game button, takes the UserActivity it starts and waits until some fragment is
     * shown.
     */
    private UserActivity open(String button) {
        game.buttons.get(button).performClick();
        UserActivity login = startNext(UserActivity.class);
        waitFor(() -> shown(login) != null);
        return login;
    }

    private void waitForScreen(UserActivity login, Class<?> type) {
        waitFor(() -> type.isInstance(shown(login)));
    }

    /** A sign-in of an earlier session, saved on the device. */
    private User saveAccount(String phone) {
        // Copies uid, phone and token from the server's account, so the saved token is one the
        // server accepts.
        GameServer.Account a = server.account(phone);
        User user = new User();
        user.uid = a.uid;
        user.phone = a.phone;
        user.token = a.token;
        FileUserInfoManager.getInstance().saveUser(user);
        return user;
    }

    /**
     * A sign-in must show up in each place checked below: the game's event, a finishing login
     * screen, UserModel, the last saved user, Platform's id and session, the float ball on the
     * game, and heartbeat play time on the server.
     */
    private void assertSignedIn(UserActivity login, String uid) {
        waitForEvent("loginSuccess uid=" + uid);
        assertTrue(login.isFinishing());
        assertEquals(uid, UserModel.getInstance().getUser().uid);
        assertEquals(uid, FileUserInfoManager.getInstance().getLastUser().uid);
        assertEquals(uid, Platform.getUserId());
        assertEquals(server.account(uid).token, Platform.getSesssionId());
        assertTrue(FloatWindow.getInstance(game).isShowing());
        waitFor(() -> server.account(uid).playTime > 0); // the heartbeat runs
    }

    private void sendCode(UserActivity login, String button) {
        // Reset first so that a toast from earlier in the test cannot satisfy the wait.
        ShadowToast.reset();
        click(login, button);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The send button stays disabled right after sending.
        assertFalse(view(login, button).isEnabled()); // counting down
    }

    @Test
    public void registerNewPhoneAccount() {
        startGame();
        UserActivity login = open("登录");
        // With no saved account, the login button opens registration.
        assertTrue(shown(login) instanceof RegisterOrBindFragment);
        String phone = "13911112222";
        type(login, "et_register_new_user_name_gm", phone);
        sendCode(login, "cdb_register_verify_code_send_button");
        type(login, "et_register_password_new_gm", "abc123");
        type(login, "et_register_password_confirm_gm", "abc123");
        // The code is read from the fake server after it was sent.
        type(login, "et_register_verify_code_gm", server.lastCode(phone));
        click(login, "tv_register_confirm_button");
        waitFor(() -> server.account(phone) != null);
        assertSignedIn(login, server.account(phone).uid);
        // The server stores the password typed at registration.
        assertEquals("abc123", server.account(phone).password);
    }

    @Test
    public void savedAccountSignsInAfterTheCountdown() throws Exception {
        User saved = saveAccount(OLD);
        // Clearing the FileUserInfoManager singleton field makes the next getInstance read the
        // saved accounts back from storage.
        Field cache = FileUserInfoManager.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null); // a new process: the accounts come from storage
        startGame();
        UserActivity login = open("登录");
        // A saved account makes login open SpecialLoginFragment, which names the saved phone.
        assertTrue(shown(login) instanceof SpecialLoginFragment);
        assertEquals(OLD, text(login, "tv_special_login_by_already_count"));
        // Three seconds of main-looper time run the auto-login countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSignedIn(login, saved.uid);
    }

    @Test
    public void savedAccountWithAStaleTokenFallsBackToCodeLogin() {
        User stale = new User();
        stale.uid = server.account(OLD).uid;
        stale.phone = OLD;
        // A token the server has never issued.
        stale.token = "stale";
        FileUserInfoManager.getInstance().saveUser(stale);
        startGame();
        UserActivity login = open("登录");
        // After the countdown the token is refused: the screen falls back to NewLoginHasAccount
        // with a toast, and nobody is signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForScreen(login, NewLoginHasAccount.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserModel.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsCodeLoginRefusesAWrongCode() {
        saveAccount(OLD);
        startGame();
        UserActivity login = open("登录");
        click(login, "tv_special_login_change_account"); // stops the auto-login
        waitForScreen(login, NewLoginHasAccount.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the countdown's end
        type(login, "et_login_entrance_phone_gm", OLD);
        sendCode(login, "bt_get_Vcode");
        String code = server.lastCode(OLD);
        // Picks whichever of two fixed codes differs from the real one, so the first attempt is
        // always wrong.
        type(login, "et_login_entrance_user_Vcode_gm", code.equals("111111") ? "222222" : "111111");
        click(login, "tv_login_btn_gm");
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserModel.getInstance().isLogin());
        // A wrong code sends the game no login event of any kind.
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("login")));
        // The real code, typed into the same field, then signs in.
        type(login, "et_login_entrance_user_Vcode_gm", code);
        click(login, "tv_login_btn_gm");
        assertSignedIn(login, server.account(OLD).uid);
    }

    @Test
    public void passwordLogin() {
        saveAccount(OLD);
        startGame();
        UserActivity login = open("切换账号");
        waitForScreen(login, NewLoginHasAccount.class);
        click(login, "ll_account_login");
        waitForScreen(login, LoginEntranceFragment.class);
        // a saved account picked from the drop-down, then another name typed: its token is not used
        click(login, "gm_rl_login_entrance_username_pull_info");
        // The drop-down is a PopupWindow; populateItems creates the list's child views so that
        // getChildAt(0) exists.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(login.getIdByName("fragment_login_username_select_list"));
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        // Picking a saved account fills the password field with a masked placeholder.
        assertEquals("********", text(login, "et_login_entrance_password_gm"));
        // Another name typed over the picked one leaves only the placeholder, so login asks for a
        // password and nobody signs in.
        type(login, "et_login_entrance_user_name_gm", "13800000002");
        click(login, "tv_login_entrance_login_btn_gm");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserModel.getInstance().isLogin());

        type(login, "et_login_entrance_user_name_gm", OLD);
        type(login, "et_login_entrance_password_gm", "654321");
        // Cleared before the wrong-password attempt so the wait sees only that attempt's toast.
        ShadowToast.reset();
        click(login, "tv_login_entrance_login_btn_gm");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The seeded account's real password then signs in.
        type(login, "et_login_entrance_password_gm", "123456");
        click(login, "tv_login_entrance_login_btn_gm");
        assertSignedIn(login, server.account(OLD).uid);
    }

    @Test
    public void fastLoginShowsTheHintOnlyTheFirstTime() {
        startGame();
        UserActivity login = open("切换账号");
        waitForScreen(login, NewLoginHasAccount.class);
        // Fast login first shows TestUserInfoTipsFragment, and confirming it signs in a guest
        // account.
        click(login, "ll_quick_login");
        waitForScreen(login, TestUserInfoTipsFragment.class);
        click(login, "tv_id_card_info_tips_confirm_gm");
        waitForEvent("loginSuccess");
        String uid = UserModel.getInstance().getUser().uid;
        assertSignedIn(login, uid);
        // The server must record regType 2 for this account.
        assertEquals(2, server.account(uid).regType);

        // Cleared so the second assertSignedIn waits for a new loginSuccess.
        game.events.clear();
        UserActivity again = open("切换账号");
        waitForScreen(again, NewLoginHasAccount.class);
        click(again, "ll_quick_login"); // no hint now: the same guest account
        assertSignedIn(again, uid);
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        User saved = saveAccount(OLD);
        startGame();
        UserActivity login = open("登录");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSignedIn(login, saved.uid);
        // The logout button must tell the game, clear UserModel, empty Platform's id and session,
        // and take the float ball off.
        game.buttons.get("注销").performClick();
        assertTrue(game.events.contains("logoutSuccess"));
        assertFalse(UserModel.getInstance().isLogin());
        assertEquals("", Platform.getUserId());
        assertEquals("", Platform.getSesssionId());
        assertFalse(FloatWindow.getInstance(game).isShowing());
    }

    @Test
    public void switchAccountOpensLoginWithoutAutoLogin() {
        User saved = saveAccount(OLD);
        startGame();
        UserActivity first = open("登录");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSignedIn(first, saved.uid);
        // Switching account after a sign-in logs out first and opens NewLoginHasAccount rather
        // than the auto-login screen, even though an account is saved.
        UserActivity login = open("切换账号");
        assertTrue(game.events.contains("logoutSuccess"));
        assertTrue(shown(login) instanceof NewLoginHasAccount);
        // The protocol page and its back button return to the same first screen.
        click(login, "tv_login_entrance_read_protocol");
        waitForScreen(login, ProtocolLoginFragment.class);
        click(login, "rl_back_gm");
        waitForScreen(login, NewLoginHasAccount.class);
        login.onBackPressed(); // back on the first screen
        // Back on the first screen reports loginCancel as the game's latest event and closes the
        // login activity.
        assertTrue(game.events.get(game.events.size() - 1).startsWith("loginCancel"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void deleteASavedAccountFromTheDropDown() {
        saveAccount(OLD);
        // A second saved user without a token, so the drop-down lists two accounts.
        User second = new User();
        second.uid = "200002";
        second.phone = "13922223333";
        FileUserInfoManager.getInstance().saveUser(second);
        startGame();
        UserActivity login = open("切换账号");
        waitForScreen(login, NewLoginHasAccount.class);
        click(login, "gm_rl_login_entrance_username_pull_info");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(login.getIdByName("fragment_login_username_select_list"));
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Deleting the first row closes the popup and removes that account from the adapter and
        // from storage, leaving the second as the last user.
        list.getChildAt(0).findViewById(login.getIdByName("tv_login_username_select_item_delete")).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, FileUserInfoManager.getInstance().getUserList().size());
        assertEquals(second.uid, FileUserInfoManager.getInstance().getLastUser().uid);
    }
}
