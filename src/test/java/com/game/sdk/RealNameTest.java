/*
 * Covers real-name binding: an adult ID and a minor ID, names and IDs that the form itself
 * refuses, a binding the server refuses, forced verification, and the back and close paths.
 * openBindingFromTheTipsDialog registers the test phone, checks the tips dialog's remaining-time
 * line and taps through to the form in BindIdCardActivity. bindId fills in the form and submits
 * it, and shows tells whether a given page fragment is in view. GameServer.makeIdNo is given birth
 * dates in yyyyMMdd form.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.BindIdCardInfoWithoutPhoneFragment;
import com.game.sdk.reconstract.ui.IsBindedIdCardActivity;
import com.game.sdk.reconstract.ui.NewBindIdFail;
import com.game.sdk.reconstract.ui.NewBindIdSuccess;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.server.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RealNameTest extends SdkTestCase {
    private static final String PHONE = "13912345678";

    @Test
    public void adultIdEndsInAdultAndTheUserShownAsVerified() {
        BindIdCardActivity bind = openBindingFromTheTipsDialog();
        String idNo = GameServer.makeIdNo("19900101");
        bindId(bind, "张三", idNo);
        waitForEvent("registRealNameSuccAudlt");
        assertTrue(server.account(PHONE).verified);
        assertTrue(shows(bind, NewBindIdSuccess.class));
        click(bind, "rl_back_gm");
        // After success, rl_back_gm closes the whole binding activity.
        assertTrue(bind.isFinishing());

        // the user centre's real-name row now opens the page with the bound name and ID
        UserActivity centre = openCentre();
        click(centre, "ll_user_center_name_verify");
        IsBindedIdCardActivity bound = startNext(IsBindedIdCardActivity.class);
        assertEquals("姓名：张三", text(bound, "tv_name_gm"));
        assertEquals(idNo, text(bound, "tv_id_gm"));
    }

    @Test
    public void minorIdEndsInMinorAndTheStopNoticeAfterOneAndAHalfHours() {
        registerAndLogin(PHONE);
        // 6000 seconds of play is past the first hour (3600) and past one and a half hours (5400).
        // So the button skips the tips dialog, and the stop notice follows the minor's binding.
        server.account(PHONE).playTime = 6000;
        // past the first hour unverified: the binding opens at once
        game.buttons.get("实名认证").performClick();
        BindIdCardActivity bind = startNext(BindIdCardActivity.class);
        click(bind, "tv_id_card_info_tips_confirm_gm");
        // A birth date 12 years before today makes the holder a minor whenever the test runs.
        String birth = LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE);
        bindId(bind, "李四", GameServer.makeIdNo(birth));
        waitForEvent("registRealNameSuccMinor");
        assertFalse(game.events.contains("registRealNameSuccAudlt"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
        assertEquals(RealNameTipsDialog._REALNAME_PLAY_MORE_ONEHALF_TEXT,
                text(ShadowDialog.getLatestDialog(), "gm_realname_tips_info"));
    }

    @Test
    public void malformedNameOrIdIsRefusedOnTheScreenWithoutARequest() {
        BindIdCardActivity bind = openBindingFromTheTipsDialog();
        // The name holds a separator dot, which the form's rule of 2 to 10 Chinese characters
        // refuses.
        bindId(bind, "阿依古丽·买买提", GameServer.makeIdNo("19900101")); // the server would take this name
        assertEquals("姓名格式不正确，请输入2~10位中文字符", ShadowToast.getTextOfLatestToast());
        String idNo = GameServer.makeIdNo("19900101");
        // The last digit is swapped for a different one: "2" if it was "1", otherwise "1".
        bindId(bind, "张三", idNo.substring(0, 17) + (idNo.endsWith("1") ? "2" : "1")); // wrong check digit
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time gives any request that had been sent the chance to reach
        // the server before the account is checked for an empty name.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("", server.account(PHONE).name);
        assertFalse(game.events.contains("registRealNameFailed"));
        view(bind, "tv_bind_id_btn_gm"); // still on the form

        // closing the form unverified within the first hour (not forced) ends the binding
        click(bind, "rl_close_gm");
        assertTrue(bind.isFinishing());
    }

    @Test
    public void refusedBindingShowsTheFailurePageAndFailed() {
        BindIdCardActivity bind = openBindingFromTheTipsDialog();
        bindId(bind, "王五", "110101199001010015"); // on the server's refusal list
        waitForEvent("registRealNameFailed");
        waitFor(() -> shows(bind, NewBindIdFail.class));
        assertEquals("实名信息核验未通过", ShadowToast.getTextOfLatestToast());
        assertFalse(server.account(PHONE).verified);
        assertFalse(game.events.stream().anyMatch(e -> e.startsWith("registRealNameSucc")));
    }

    @Test
    public void forcedVerificationStillLetsTheFormClose() {
        // Set before login; the test then waits until the SDK's check result shows it before
        // trying to close.
        server.data().addProperty("forcedVerified", 1);
        BindIdCardActivity bind = openBindingFromTheTipsDialog();
        waitFor(() -> IdConfirmCheckResultEntity.getInstance().getForcedVerified() == 1);
        click(bind, "rl_close_gm"); // back through the activity, which has no screen to go back to
        assertTrue(bind.isFinishing());
    }

    @Test
    public void formReachedAgainAfterBindingCloses() {
        BindIdCardActivity bind = openBindingFromTheTipsDialog();
        bindId(bind, "张三", GameServer.makeIdNo("19900101"));
        // Both the success page and the stored real-name flag are awaited, so the form reached by
        // back is the verified one.
        waitFor(() -> shows(bind, NewBindIdSuccess.class) && ConfigManager.getInstance().getRealNameInfoEntity().isRealname());
        bind.onBackPressed(); // the back key: the form again, now verified
        waitFor(() -> shows(bind, BindIdCardInfoWithoutPhoneFragment.class));
        assertFalse(bind.isFinishing());
        click(bind, "rl_close_gm");
        assertTrue(bind.isFinishing());
    }

    /** The game's real-name button for a new, unverified user: the tips dialog, then "前去认证". */
    private BindIdCardActivity openBindingFromTheTipsDialog() {
        registerAndLogin(PHONE);
        game.buttons.get("实名认证").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        // play_time is read just before the comparison because the heartbeat raises it. For
        // example, 600 seconds played gives (3600 - 600) / 60 = 50 minutes left.
        int played = ConfigManager.getInstance().getRealNameInfoEntity().play_time; // the heartbeat adds to it
        assertEquals(String.format(RealNameTipsDialog._REALNAME_PLAY_REMAIN_TIME_TEXT, (3600 - played) / 60), text(tips, "gm_realname_tips_info"));
        // The right button both closes the dialog and starts the binding activity.
        tips.findViewById(Config.getIdByName("gm_realname_tips_right")).performClick();
        assertFalse(tips.isShowing());
        BindIdCardActivity bind = startNext(BindIdCardActivity.class);
        // Confirms the info tips on the binding page to reach the form itself.
        click(bind, "tv_id_card_info_tips_confirm_gm");
        return bind;
    }

    private void bindId(BindIdCardActivity bind, String name, String idNo) {
        type(bind, "et_bind_id_name_gm", name);
        type(bind, "et_bind_id_gm", idNo);
        click(bind, "tv_bind_id_btn_gm");
    }

    private static boolean shows(BindIdCardActivity bind, Class<?> page) {
        // A page counts only when it is added and not hidden, because pages can stay in the
        // fragment list while hidden.
        return bind.getSupportFragmentManager().getFragments().stream().anyMatch(f -> page.isInstance(f) && f.isAdded() && !f.isHidden());
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(Config.getIdByName(idName))).getText().toString();
    }
}
