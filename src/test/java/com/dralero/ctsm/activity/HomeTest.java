/*
 * Exercises the home screen after PersonalAreaTest's login: switching tabs on the bottom
 * navigation bar, logging out disabled or cancelled accounts, an enforced notice that holds the
 * tabs, and the update dialog with a one-time ad screen. Each test edits records through Records
 * before opening the home screen, so the screen loads the changed data. The home() helper clears
 * the cached courier info first, so waiting for it to be non-null again means this screen set it
 * rather than setUp.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.view.AppUpdateDialog;
import com.dralero.ctsm.view.NoticeDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Records;

public class HomeTest extends PersonalAreaTest {

    private static HomeActivity home() throws Exception {
        CTSMApplication.getInstance().setCourierInfo(null);
        HomeActivity home = open(HomeActivity.class, new Intent());
        // Later checks read dialogs and tabs that depend on both values, so the helper returns
        // only once both are set.
        Backend.waitFor(() -> CTSMApplication.getInstance().getNotice() != null && CTSMApplication.getInstance().getCourierInfo() != null);
        return home;
    }

    private static Fragment tab(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Selecting a tab commits fragment work through the main looper; idling the looper lets that
     * transaction run before fragments are looked up by tag.
     */
    private static void select(HomeActivity home, int position) {
        ((BottomNavigationBar) home.findViewById(R.id.navigation)).selectTab(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsShowTheirAreasAndTheHeaderOpensThePersonalCentre() throws Exception {
        HomeActivity home = home();
        assertTrue(tab(home, "store").isVisible());
        // the two company lists come with two replies
        Backend.waitFor(() -> MemoryStorage.getInstance().getAllExpressCompanyListV2().size() == 3
                && MemoryStorage.getInstance().getAllExpressCompanyList().size() == 3);
        assertEquals(3, MemoryStorage.getInstance().getAllExpressCompanyList().size());
        // Position 2 is the tab whose fragment has the tag "my", and position 1 further down is
        // "cabinet".
        select(home, 2);
        Fragment personal = tab(home, "my");
        assertTrue(personal.isVisible() && !tab(home, "store").isVisible());
        TextView unread = personal.getView().findViewById(R.id.tv_msg_unread);
        Backend.waitFor(() -> unread.length() > 0);
        assertEquals("2条未读消息", unread.getText().toString());
        assertEquals("张测试  顺丰速运", ((TextView) personal.getView().findViewById(R.id.tv_name)).getText().toString());
        personal.getView().findViewById(R.id.layout_me_setting).performClick();
        assertEquals(CourierSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        select(home, 1);
        assertTrue(tab(home, "cabinet").isVisible() && !personal.isVisible());
        click(home, R.id.submit);
        assertEquals(PersonalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDisabledOrCancelledAccountIsLoggedOut() throws Exception {
        // Status -1 and -2 each end in a logout with their own toast; each pass restores status 1
        // at its end so the next pass starts from an active account.
        for (int status : new int[]{-1, -2}) {
            // Each pass logs in again because the previous pass's logout cleared the courier id,
            // as the assertion further down checks.
            Backend.login();
            Records.of("couriers").get(0).addProperty("userStatus", status);
            HomeActivity home = open(HomeActivity.class, new Intent());
            Backend.waitFor(home::isFinishing);
            assertEquals(status == -1 ? "您的账号已停用" : "您的账号已注销", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(android.text.TextUtils.isEmpty(CTSMApplication.getInstance().getCourierId()));
            Records.of("couriers").get(0).addProperty("userStatus", 1);
        }
    }

    @Test
    public void anEnforcedNoticeHoldsTheTabsUntilItIsLifted() throws Exception {
        // Marking the first notice as enforced makes the home screen show the notice dialog and
        // keeps the "my" fragment from being created.
        JsonObject notice = Records.of("notices").get(0);
        notice.addProperty("isEnforce", 1);
        HomeActivity home = home();
        select(home, 2);
        NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(tab(home, "my"));
        dialog.findViewById(R.id.tv_ok).performClick();
        // The test treats the OK button being enabled again as the end of the re-check, and only
        // then reads the toast saying the dialog stays open.
        Backend.waitFor(() -> dialog.findViewById(R.id.tv_ok).isEnabled());
        assertEquals("当前系统仍在维护中，弹窗暂不关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Lifting the flag in the record and tapping again closes the dialog and lets the held tab
        // appear.
        notice.addProperty("isEnforce", 0);
        dialog.findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertTrue(tab(home, "my").isVisible());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAnAdShowsOnce() throws Exception {
        // Setting version code 181 and a note in the app record makes the screen offer an update,
        // whose dialog shows that note.
        Records.seed("app").addProperty("versionCode", 181);
        Records.seed("app").addProperty("versionNote", "修复已知问题");
        JsonObject ad = new JsonObject();
        // All ad fields are added as strings except areaId, which is numeric; with frequency "1"
        // the test expects the ad screen to show only once.
        for (String[] f : new String[][]{{"oaId", "7"}, {"type", "1"}, {"frequency", "1"}, {"activityTitle", "国庆投递安排"},
                {"activityContent", "10月1日至7日正常投递。"}, {"linkUrl", ""}}) {
            ad.addProperty(f[0], f[1]);
        }
        ad.addProperty("areaId", 0);
        Records.of("ads").add(ad);
        HomeActivity home = home();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        assertEquals("修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_info)).getText().toString());

        // The home screen starts the ad screen itself, and the test opens it from that captured
        // intent.
        Backend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toAd = shadowOf(home).getNextStartedActivity();
        HomeAdActivity adScreen = open(HomeAdActivity.class, toAd);
        assertEquals("国庆投递安排", text(adScreen, R.id.tv_top_info));
        click(adScreen, R.id.cb_agree_user_note);
        click(adScreen, R.id.btn_agree_user_protocol);
        assertTrue(adScreen.isFinishing());
        // Opening the ad again with the same intent finishes at once, since it was already shown
        // and agreed to.
        assertTrue(open(HomeAdActivity.class, toAd).isFinishing());
    }
}
