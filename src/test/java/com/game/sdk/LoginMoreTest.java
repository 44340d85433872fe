/*
 * Robolectric tests of the less common login paths against the fake GameServer: the version-update
 * screen, one-key SMS registration, QQ login through a web page, and password reset. The server
 * data is edited before startGame() to pick a case. The private helpers walk from the
 * switch-account button to the account-login screen and the other-ways screen.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

public class LoginMoreTest extends SdkTestCase {
    private static final String PHONE = "13912345678";

    @Test
    public void updateScreenShowsANewerVersionAndLoginFollowsWhenNotForced() {
        // A newer latest version makes the login button open SDKInitActivity first.
        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("latest", "2.0.0");
        startGame();
        game.buttons.get("登录").performClick();
        SDKInitActivity update = startNext(SDKInitActivity.class);
        assertEquals("发现新版本 2.0.0", text(update, "tv_sdk_init_version_gm"));
        // Without force_update a later button is offered; pressing it closes the update screen,
        // and the login screen follows.
        click(update, "tv_sdk_init_later_gm");
        startNext(UserActivity.class);
        assertTrue(update.isFinishing());
    }

    @Test
    public void forcedUpdateOnlyOffersTheDownloadAndTheBannerShowsOnRequest() {
        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("latest", "2.0.0");
        version.addProperty("force_update", true);
        startGame();
        game.buttons.get("登录").performClick();
        SDKInitActivity update = startNext(SDKInitActivity.class);
        // With force_update the later button is gone. The update button starts only a VIEW intent
        // for the download page: nothing else starts and the screen stays open.
        assertEquals(View.GONE, view(update, "tv_sdk_init_later_gm").getVisibility());
        click(update, "tv_sdk_init_update_gm");
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("page/download"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(update.isFinishing());

        // requestBannerInfo opens the same activity as a banner, and its close button finishes it.
        Platform.getInstance().requestBannerInfo();
        SDKInitActivity banner = startNext(SDKInitActivity.class);
        click(banner, "rl_close_gm");
        assertTrue(banner.isFinishing());
    }

    @Test
    public void oneKeyRegisterBySmsEndsSignedIn() {
        startGame();
        // The SIM's line number is set, and the success alert must later name it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(PHONE);
        UserActivity login = otherWaysScreen();
        click(login, "rl_login_entrance_sms_login_container_guaimao");
        // The SDK's registration SMS goes to Config.getSmsPhoneNumber(); its text is then handed
        // to the server, which returns the new uid.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(Config.getSmsPhoneNumber(), sms.getDestinationAddress());
        String uid = server.receiveSms(PHONE, sms.getText()); // the SMS gateway passes it on
        // One second of main-looper time lets pending main-thread work run before the success
        // alert is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.app.AlertDialog sent = alert(login, "sms_register_success");
        assertTrue(shadowOf(sent).getMessage().toString().contains(PHONE)); // names the new account
        // Confirming the alert signs the new account in and closes the login screen.
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForEvent("loginSuccess uid=" + uid);
        assertTrue(login.isFinishing());

        // next time the account saved for this phone signs in by its token, with no second SMS
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // Events are cleared so the second loginSuccess wait cannot match the first sign-in.
        game.events.clear();
        UserActivity again = otherWaysScreen();
        click(again, "rl_login_entrance_sms_login_container_guaimao");
        waitForEvent("loginSuccess uid=" + uid);
        // No SMS was sent the second time.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void qqLoginThroughTheThirdPartyPageEndsSignedIn() throws Exception {
        startGame();
        UserActivity login = otherWaysScreen();
        click(login, "rl_login_entrance_qq_login_container_guaimao");
        WebView page = view(login, "wv_third_login_gm");
        // the player authorises on the page; its form posts and the server redirects back with a token
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the test can read the 302 Location itself and hand it to
        // the page's WebViewClient, as the WebView would.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("account=player".getBytes("UTF-8"));
        }
        assertEquals(302, form.getResponseCode());
        // The client must claim the redirect URL (true) to finish the login.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location")));
        waitForEvent("loginSuccess");
        // The new account's nickname is built by the server from the posted account name.
        assertEquals("QQ用户player", server.account(Platform.getInstance().getUserInfo()).nickname);
    }

    @Test
    public void passwordResetLetsTheNewPasswordInAndRefusesTheOldOne() {
        startGame();
        UserActivity login = accountLoginScreen();
        type(login, "et_login_entrance_user_name_gm", "13800000001");
        // The forgot-password link turns the same screen into the reset form, which uses the
        // register form's code, password and confirm fields.
        click(login, "tv_login_entrance_forget_password_gm");
        click(login, "cdb_register_verify_code_send_button");
        // The code is read back from the fake server once it has been issued.
        waitFor(() -> server.lastCode("13800000001") != null);
        type(login, "et_register_verify_code_gm", server.lastCode("13800000001"));
        type(login, "et_register_password_new_gm", "newpass1");
        type(login, "et_register_password_confirm_gm", "newpass1");
        click(login, "tv_register_confirm_button");
        // Confirming the reset signs the player in.
        waitForEvent("loginSuccess uid=" + server.account("13800000001").uid);

        login = accountLoginScreen();
        type(login, "et_login_entrance_user_name_gm", "13800000001");
        // The pwd-or-code toggle is clicked so the password field is used for the old password.
        click(login, "image_login_by_pwd_or_code_gm");
        type(login, "et_login_entrance_password_gm", "123456");
        click(login, "tv_login_entrance_login_btn_gm");
        // The old password is refused with the wrong-credentials toast, and the screen stays open.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    /** Switch account → NewLoginHasAccount → "account login" (LoginEntranceFragment). */
    private UserActivity accountLoginScreen() {
        // From the switch-account button, UserActivity opens, and ll_account_login leads to the
        // account-login form.
        game.buttons.get("切换账号").performClick();
        UserActivity login = startNext(UserActivity.class);
        click(login, "ll_account_login");
        return login;
    }

    /**
     * One more click from the account-login form reaches the screen holding the SMS and QQ
     * entries.
     */
    private UserActivity otherWaysScreen() {
        UserActivity login = accountLoginScreen();
        click(login, "tv_login_by_otherways_btn_gm");
        return login;
    }
}
