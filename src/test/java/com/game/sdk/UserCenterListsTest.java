/*
 * Drives the user centre's list screens end to end against the test server. Each test registers a
 * phone account, opens the centre from the float window, clicks into a list and polls until its
 * rows are drawn before checking them. Rows are found by position, or for gifts by the name text
 * they show. Server data such as messages can be edited before the account is made. The growth
 * field is copied onto the account between registration and opening, so a test must set it before
 * calling registerAndOpenCentre.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.NewVipCenterActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.VipCustomerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The user centre's lists (gifts, my gifts, activities, messages, VIP), opened from the float window. */
public class UserCenterListsTest extends SdkTestCase {
    private static final String PHONE = "13900000001";
    /**
     * Growth copied onto the account in registerAndOpenCentre. JUnit builds a new instance for
     * each test, so it stays 0 unless a test sets it first, as the VIP tests do with 10000 and
     * 100.
     */
    private int growth;

    /**
     * Claims the advanced gift twice in quick succession and expects only one claim to succeed. It
     * then checks the duplicate toast, the balance, the code dialog whose OK button copies the
     * code, the button changing to view, and the code showing under my gifts.
     */
    @Test
    public void giftListShowsServerGiftsAndGettingACodeShowsAndCopiesItOnce() {
        UserActivity center = registerAndOpenCentre();
        click(center, "ll_user_center_game_gift");
        ListView list = view(center, "lv_user_center_gift_list_guaimao");
        // Rows exist only after the list's request returns, so the child count is polled rather
        // than asserted at once.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("剩余 100%", text(row(list, "新手礼包"), "tv_user_center_gift_list_item_left_rate"));
        // The row is picked by its name text, not its position, so the order the server sends
        // gifts in does not affect the test.
        View getCode = row(list, "进阶礼包").findViewById(Config.getIdByName("tv_tv_user_center_gift_list_item_get_code"));
        assertEquals("30积分", ((TextView) getCode).getText().toString());
        getCode.performClick(); // a double tap: the second get leaves before the list refreshes, and fails
        getCode.performClick();
        waitFor(() -> ShadowToast.showedToast("您已领取过该礼包"));
        // 20 is the balance expected after exactly one 30-point claim; a second charge would leave
        // a different number.
        assertEquals(20, server.account(PHONE).userPoint);
        AlertDialog dialog = alert(center, "gift_code");
        // Only the G2- prefix is checked, because the rest of the code comes from the server.
        String code = shadowOf(dialog).getMessage().toString();
        assertTrue(code.startsWith("G2-"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's handler, which writes the clipboard,
        // before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After a claim, the row's button text changes from its price to 查看 (view); it is polled
        // because the list refreshes asynchronously.
        waitFor(() -> "查看".equals(text(row(list, "进阶礼包"), "tv_tv_user_center_gift_list_item_get_code")));

        // my gifts lists the code
        click(center, "bt_my_gift_gm");
        // My gifts should hold only the one code claimed above, shown after the 礼包码： label.
        ListView mine = view(center, "lv_user_center_my_gift_list_content_guaimao");
        waitFor(() -> mine.getChildCount() == 1);
        assertEquals("礼包码：" + code, text(mine.getChildAt(0), "tv_my_gift_item_code"));
    }

    /**
     * Opening the first activity shows its title and loads its page from the test server by id.
     * Returning reloads the list, where only the opened item loses its new tag.
     */
    @Test
    public void activityOpensItsPageAndIsMarkedRead() {
        UserActivity center = registerAndOpenCentre();
        click(center, "ll_user_center_activity");
        ListView list = view(center, "lv_user_center_activity_list_content_guaimao");
        waitFor(() -> list.getChildCount() == 2);
        // Both activities start unread, so the first row shows its new tag.
        assertEquals(View.VISIBLE, visibility(list, 0, "tv_activity_item_new"));
        // performItemClick goes through the ListView's item-click listener rather than a listener
        // on the row view.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开服七日狂欢", text(center, "tv_user_center_activity_detail_title"));
        WebView page = view(center, "wv_user_center_activity_content");
        assertEquals(base() + "page/activity?id=1", shadowOf(page).getLastLoadedUrl());

        click(center, "rl_user_center_activity_detail_return");
        // The wait checks visibility, count and the tag together because the list is rebuilt on
        // return; a check made before the reload would still see the old VISIBLE tag.
        waitFor(() -> list.isShown() && list.getChildCount() == 2
                && visibility(list, 0, "tv_activity_item_new") == View.GONE);
        // The second activity was never opened, so it keeps its new tag.
        assertEquals(View.VISIBLE, visibility(list, 1, "tv_activity_item_new"));
    }

    /**
     * Of three messages, the first is plain text and the second links to a page on the test server
     * with the account's token appended. After both are opened, their unread marks turn INVISIBLE
     * while the third keeps its mark.
     */
    @Test
    public void messageOpensAndIsMarkedRead() {
        UserActivity center = registerAndOpenCentre();
        click(center, "ll_user_center_news");
        ListView list = view(center, "lv_user_center_message_list_content_guaimao");
        waitFor(() -> list.getChildCount() == 3);
        // a plain message shows its text
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("感谢您的支持，祝您游戏愉快！", text(center, "tv_user_center_message_detail_content"));
        click(center, "rl_user_center_message_detail_return");
        // a message with a link opens its page with the user's token
        waitFor(() -> list.isShown() && list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = view(center, "wv_user_center_activity_content");
        // The expected URL is the link with token= and the server's token for this account
        // appended, for example base() + "page/message?id=2&token=" followed by that token.
        assertEquals(base() + "page/message?id=2&token=" + server.account(PHONE).token, shadowOf(page).getLastLoadedUrl());
        click(center, "rl_user_center_activity_detail_return");

        // the list comes back from the stand-in with both read
        waitFor(() -> list.isShown() && list.getChildCount() == 3
                && visibility(list, 1, "iv_message_item_unread") == View.INVISIBLE && visibility(list, 0, "iv_message_item_unread") == View.INVISIBLE);
        assertEquals(View.VISIBLE, visibility(list, 2, "iv_message_item_unread"));
    }

    /**
     * Rewrites the second message's link to another host before registering, so the list is built
     * from the edited data. Such a link must load exactly as given, with no token added.
     */
    @Test
    public void messageLinkingElsewhereOpensWithoutTheToken() {
        server.data().getAsJsonArray("messages").get(1).getAsJsonObject().addProperty("link", "https://news.example/notice?id=2");
        UserActivity center = registerAndOpenCentre();
        click(center, "ll_user_center_news");
        ListView list = view(center, "lv_user_center_message_list_content_guaimao");
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = view(center, "wv_user_center_activity_content");
        assertEquals("https://news.example/notice?id=2", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Growth 10000 is expected to give V6, with 1000 yuan still needed for V7, and to show the VIP
     * service row in the centre. The test also opens the VIP activities row and returns from it,
     * then opens VIP customer service.
     */
    @Test
    public void vipInfoShowsTheUsersLevelAndVipSixReachesVipService() {
        growth = 10000;
        UserActivity center = registerAndOpenCentre();
        View service = view(center, "ll_user_center_call_vipkf");
        // Polled because the row's visibility depends on the level fetched for the account.
        waitFor(() -> service.getVisibility() == View.VISIBLE);
        click(center, "ll_user_center_vip");
        NewVipCenterActivity vip = startNext(NewVipCenterActivity.class);
        View page = vip.getWindow().getDecorView();
        // Waiting on the growth text makes sure the page's data has arrived before the other
        // fields are read.
        waitFor(() -> text(page, "tv_vip_info_list_member_grow_up_count").equals("成长值：10000"));
        assertEquals("V6", text(page, "tv_vip_growth_current_level"));
        assertEquals("您还需充值1000元可升至V7", text(page, "tv_vip_info_list_next_level_need_cost_tips"));
        // The tips text is looked up inside the weekly term row, because each term row has its own
        // tv_vip_terms_tips.
        assertEquals("【您有1份周礼包待领取】", text(page.findViewById(Config.getIdByName("vitv_vip_info_list_term_week_guaimao")), "tv_vip_terms_tips"));
        assertTrue(view(vip, "vitv_vip_info_list_term_festival_guaimao").isEnabled());
        // the VIP activities row opens the activity list; its return goes back to the centre beneath
        click(vip, "vitv_vip_info_list_term_activity_guaimao");
        click(vip, "rl_user_center_activity_list_return");
        // Returning from that list finishes the VIP activity itself, leaving the centre beneath
        // it.
        assertTrue(vip.isFinishing());
        service.performClick();
        startNext(VipCustomerActivity.class);
    }

    /**
     * Adds a fourth message of type 4, which opens the VIP gift list. With growth 100, the first
     * gift's get button gives a V1- code, while the second gift's button reports that the VIP
     * level is too low.
     */
    @Test
    public void vipGiftListFromAMessageGivesOnlyGiftsOfTheUsersLevel() {
        JsonObject msg = new JsonObject();
        msg.addProperty("article_id", "4");
        msg.addProperty("title", "VIP礼包已开放");
        msg.addProperty("type", 4);
        server.data().getAsJsonArray("messages").add(msg);
        growth = 100;
        UserActivity center = registerAndOpenCentre();
        click(center, "ll_user_center_news");
        ListView messages = view(center, "lv_user_center_message_list_content_guaimao");
        waitFor(() -> messages.getChildCount() == 4);
        messages.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView gifts = view(center, "lv_platform_gift_list");
        waitFor(() -> gifts.getChildCount() == 2);
        // Each gift row has its own get button, so the button is found within that row's view.
        click(gifts.getChildAt(1), "bt_vip_gift_item_get");
        waitFor(() -> ShadowToast.showedToast("VIP等级不足"));
        click(gifts.getChildAt(0), "bt_vip_gift_item_get");
        assertTrue(shadowOf(alert(center, "gift_code")).getMessage().toString().startsWith("V1-"));
    }

    /**
     * With the server's messages emptied, only gifts can raise the hints. Opening the gift list
     * and leaving the centre with back must then clear the float window's dot.
     */
    @Test
    public void floatWindowRedDotGoesOnceTheNewGiftsHaveBeenSeen() {
        server.data().add("messages", new JsonArray()); // only gifts are new
        UserActivity center = registerAndOpenCentre();
        // The float window is a ViewGroup whose second child is its red dot.
        View dot = ((ViewGroup) ball()).getChildAt(1);
        // Both the centre's gift hint and the float window's dot must appear before the list is
        // opened; otherwise the test could pass without the dot ever showing.
        waitFor(() -> view(center, "iv_user_center_gifts_hint").getVisibility() == View.VISIBLE && dot.getVisibility() == View.VISIBLE);
        click(center, "ll_user_center_game_gift");
        center.onBackPressed(); // the back key closes the centre
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.isFinishing());
        // Checked right after the looper idles, with no further wait.
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * Reads the visibility of a view inside one row; position is a child index, so it is valid
     * only for rows that are currently laid out.
     */
    private int visibility(ListView list, int position, String idName) {
        return list.getChildAt(position).findViewById(Config.getIdByName(idName)).getVisibility();
    }

    /**
     * Root URL of the test server on the loopback address at its port, with a trailing slash;
     * pages are expected under it, for example base() + "page/activity?id=1".
     */
    private String base() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    // a new phone account with the test's growth, in the centre the float window opens
    private UserActivity registerAndOpenCentre() {
        // Growth is set after registration, once the account exists on the server, and before the
        // centre opens and reads it.
        registerAndLogin(PHONE);
        server.account(PHONE).growth = growth;
        return openCentre();
    }

    /**
     * Returns the first laid-out row whose name text matches. If none matches, it throws
     * AssertionError rather than returning null, so a missing gift fails the test with its name.
     */
    private View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), "tv_user_center_gift_list_item_name"))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
