/*
 * Tests the mine tab and its screens with Robolectric against the stub backend, on a tall screen
 * qualifier. Each test starts a MainActivity. logIn writes a user id and nickname into
 * VipUserCache, which the screens read as the logged-in user. Tests also edit the backend store
 * directly to set up history, friends, inviters and gold. next() reads the activity MainActivity
 * started last, so each click can be matched with the screen it opened.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.WebViewActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.AboutUsActivity;
import com.renvavel.fzsw.activity.mine.AgreementActivity;
import com.renvavel.fzsw.activity.mine.FaceToFaceInviteActivity;
import com.renvavel.fzsw.activity.mine.InputRedCodeActivity;
import com.renvavel.fzsw.activity.mine.InviteFriendActivity;
import com.renvavel.fzsw.activity.mine.MyCollectionAndHistoryActivity;
import com.renvavel.fzsw.activity.mine.MyFriendActivity;
import com.renvavel.fzsw.activity.mine.MyPurchaseActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.ProfileActivity;
import com.renvavel.fzsw.activity.mine.SettingActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** U1 mine tab, U2 settings and logout, U3 history, U4 friends, U5 invitation code, U6 the profile and invite screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MineTest {

    private BackendServer server;
    private MainActivity main;
    /**
     * The application context used for the cache and the preference helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test takes the shared stub backend, then builds a fresh MainActivity as a guest
        // unless it calls logIn.
        server = Host.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** U1: a guest sees "立即登录" and is sent to log in; a user sees the profile, cash and gold, and each entry opens its screen. */
    @Test
    public void u1_mineTabForGuestAndUser() throws Exception {
        mineTab();
        assertEquals("立即登录", text(main, R.id.tv_userName));
        main.findViewById(R.id.btn_personal_friend).performClick();
        // The friends entry as a guest starts the login screen.
        assertEquals(LoginSecondActivity.class.getName(), next());

        logIn("1", "书友一号");
        // A new MainActivity is built so the tab is made after the cache holds the user.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mineTab();
        assertEquals("书友一号", text(main, R.id.tv_userName));
        // Cash and gold come from the backend; cash is matched by its prefix, 12.5, so the check
        // does not depend on trailing decimals.
        Host.waitFor("cash and gold", () -> "3200".equals(text(main, R.id.tv_jinbiNum)) && text(main, R.id.tv_xianjinNum).startsWith("12.5"));
        // entries and screens are parallel arrays: a click on entries[i] must start screens[i].
        int[] entries = {R.id.fl_jinbi, R.id.rl_tiXian, R.id.img_redPackageAD, R.id.btn_personal_ftf, R.id.btn_personal_friend,
                R.id.btn_personal_history, R.id.img_userIcon, R.id.btn_personal_setting};
        Class<?>[] screens = {MyWalletActivity.class, WithDrawActivity.class, InviteFriendActivity.class, FaceToFaceInviteActivity.class,
                MyFriendActivity.class, MyCollectionAndHistoryActivity.class, ProfileActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass reads only the
            // screen its own click started.
            assertEquals(screens[i].getName(), next());
        }
    }

    /** U2: the 4G switch is stored and read back, agreement and about open, logout returns the tab to the guest state. */
    @Test
    public void u2_settingsAndLogout() throws Exception {
        logIn("1", "书友一号");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch allow4G = settings.findViewById(R.id.sw_setting);
        // The switch starts off for a user who never changed it.
        assertFalse("4G is off until the user allows it, as playback and downloads read it", allow4G.isChecked());
        allow4G.performClick();
        assertTrue(PreferencesUtil.getPrefBoolean(app, AppConfig.ALLOW_4G, false));
        // A new SettingActivity reads the stored value back and shows the switch on.
        assertTrue(Robolectric.buildActivity(SettingActivity.class).setup().get().<Switch>findViewById(R.id.sw_setting).isChecked());

        settings.findViewById(R.id.btn_setting_agreement).performClick();
        AgreementActivity agreement = Host.next(settings, AgreementActivity.class);
        assertTrue(text(agreement, R.id.tv_agreement).length() > 0);
        settings.findViewById(R.id.btn_setting_about_us).performClick();
        AboutUsActivity about = Host.next(settings, AboutUsActivity.class);
        // The about screen shows the build's version name after the prefix.
        assertEquals("版本 " + BuildConfig.VERSION_NAME, text(about, R.id.tv_aboutVersion));

        mineTab();
        // The tab shows the user before logout, so the later guest label comes from the logout.
        assertEquals("书友一号", text(main, R.id.tv_userName));
        settings.findViewById(R.id.btn_setting_logout).performClick();
        // Logout leaves the cached user id null or empty.
        assertTrue(new VipUserCache(app).getUserId() == null || new VipUserCache(app).getUserId().isEmpty());
        // onActivityResult on the last fragment is called by hand with 122 and 122, after which
        // the tab shows the guest label.
        main.getSupportFragmentManager().getFragments().get(main.getSupportFragmentManager().getFragments().size() - 1)
                .onActivityResult(122, 122, null);
        assertEquals("立即登录", text(main, R.id.tv_userName));
    }

    /** U3: history and "my reading" (the tab's reading time; a guest logs in first) list the books the user read, and a refresh shows what is left. */
    @Test
    public void u3_historyListsReadBooks() throws Exception {
        mineTab();
        main.findViewById(R.id.text_jinri_yuedu).performClick();
        // Reading time on the tab sends a guest to login first.
        assertEquals(LoginSecondActivity.class.getName(), next());
        logIn("1", "书友一号");
        // add(0, ...) puts each book at the head, so user 1's history becomes 101, 107, 103.
        for (String book : new String[]{"103", "107", "101"}) {
            server.store().history.computeIfAbsent("1", k -> new java.util.ArrayList<>()).add(0, book);
        }
        MyCollectionAndHistoryActivity history = Robolectric.buildActivity(MyCollectionAndHistoryActivity.class,
                new Intent().putExtra("title", "浏览历史")).setup().get();
        RecyclerView list = history.findViewById(R.id.swipe_target);
        Host.waitFor("the history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A refresh with the same three books must replace the rows, not append them.
        history.onRefresh();
        Host.idle(300);
        assertEquals("a refresh does not double the list", 3, list.getAdapter().getItemCount());
        main.findViewById(R.id.fl_time).performClick();
        // The reading-time entry opens MyPurchaseActivity, which lists the same three books.
        MyPurchaseActivity reading = Host.next(main, MyPurchaseActivity.class);
        RecyclerView mine = reading.findViewById(R.id.swipe_target);
        Host.waitFor("my reading", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 3);
        // With the store's history emptied, both lists refresh and must show no rows at all.
        server.store().history.get("1").clear();
        history.onRefresh();
        reading.onRefresh();
        Host.idle(300);
        assertEquals("a refresh to an empty history shows no rows", 0, list.getChildCount() + mine.getChildCount());
    }

    /** U4: friends lists the users who entered this user's code, with their avatars; 唤醒好友 those who have not read lately. */
    @Test
    public void u4_friendsList() throws Exception {
        logIn("1", "书友一号");
        // A read date of now marks user 2 as having read lately.
        server.store().userById("2").readDate = String.valueOf(System.currentTimeMillis());
        MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.swipe_target);
        // User 2 is the only friend at first.
        Host.waitFor("user 2", () -> list.getChildCount() == 1);
        ((TabLayout) friends.findViewById(R.id.tab_myFriend)).getTabAt(1).select();
        // User 2 read lately, so the wake-up tab shows its empty view.
        Host.waitFor("no one to wake up", () -> friends.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        Host.idle(200);
        assertEquals(0, list.getChildCount());

        // Setting user 3's inviter to user 1 adds a friend with no read date and no avatar.
        server.store().userById("3").inviterId = "1";
        ((TabLayout) friends.findViewById(R.id.tab_myFriend)).getTabAt(0).select();
        // The first row's image is not the default head, so user 2's avatar was loaded.
        Host.waitFor("user 2's avatar", () -> list.getChildCount() == 2 && !defaultHead(list.getChildAt(0)));
        ((TabLayout) friends.findViewById(R.id.tab_myFriend)).getTabAt(1).select();
        // User 3, with no read date, is the one row to wake up.
        Host.waitFor("user 3 to wake up", () -> list.getChildCount() == 1);
        Host.idle(300);
        assertTrue("user 3 has no avatar: the row shows the default head", defaultHead(list.getChildAt(0)));
    }

    private static boolean defaultHead(View row) {
        // Compares the resource id the row's drawable was made from with the default head
        // drawable.
        return shadowOf(((ImageView) row.findViewById(R.id.img_friendIcon)).getDrawable()).getCreatedFromResId() == R.drawable.ic_member_head_def;
    }

    /** U5: another user's code works once; an unknown code or the user's own gets the server's message. */
    @Test
    public void u5_invitationCode() throws Exception {
        // User 3 owns code QN100003, which the second attempt uses to get the own-code message.
        logIn("3", "王五");
        InputRedCodeActivity input = Robolectric.buildActivity(InputRedCodeActivity.class).setup().get();
        EditText code = input.findViewById(R.id.et_input_redCode);
        enter(input, code, "QN999999");
        Host.waitFor("unknown", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        enter(input, code, "QN100003");
        Host.waitFor("own", () -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        // Gold of the code's owner before the successful entry, so the increase can be checked.
        int gold = server.store().userById("1").gold;
        enter(input, code, "QN100001");
        Host.waitFor("bound", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.store().userById("3").inviterId);
        assertTrue(server.store().userById("1").gold > gold);
        // A second valid code is refused because user 3 now has an inviter.
        enter(input, code, "QN100002");
        Host.waitFor("once only", () -> "已经填写过邀请码".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** U6: the profile, invite, face-to-face, web, agreement and about screens open with what they show. */
    @Test
    public void u6_profileAndInviteScreens() throws Exception {
        logIn("1", "书友一号");
        // The invite screens below read this code and the cached user name.
        new VipUserCache(app).setUserInvitationCode("QN100001");
        new VipUserCache(app).setUserName("13800000001");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("书友一号", text(profile, R.id.tv_profileNick));
        // Host.find searches the profile rows, the nickname's grandparent, for a TextView with
        // empty text; null means none was found.
        assertNull("the profile shows what the cache holds, with no blank row", Host.find((View) profile.findViewById(R.id.tv_profileNick).getParent().getParent(),
                view -> view instanceof TextView && ((TextView) view).getText().length() == 0));
        assertEquals("QN100001", text(Robolectric.buildActivity(InviteFriendActivity.class).setup().get(), R.id.tv_inviteCode));
        FaceToFaceInviteActivity ftf = Robolectric.buildActivity(FaceToFaceInviteActivity.class).setup().get();
        assertEquals("QN100001", text(ftf, R.id.tv_inviteCode));
        assertEquals("面对面邀请", text(ftf, R.id.tv_title));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("title", "活动").putExtra("newsUrl", "http://203.0.113.7:8080/files/landing.html")).setup().get();
        assertEquals("活动", text(web, R.id.tv_title));
        // The shadow WebView records the last loaded URL, which must be the newsUrl extra.
        assertEquals("http://203.0.113.7:8080/files/landing.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
        assertTrue(text(Robolectric.buildActivity(AgreementActivity.class).setup().get(), R.id.tv_agreement).length() > 0);
        assertTrue(text(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), R.id.tv_aboutText).length() > 0);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void mineTab() throws Exception {
        main.findViewById(R.id.tv_main_mine).performClick();
        // The tab is ready once its user-name view exists.
        Host.waitFor("the mine tab", () -> main.findViewById(R.id.tv_userName) != null);
    }

    private void logIn(String userId, String nickName) {
        VipUserCache cache = new VipUserCache(app);
        cache.setUserId(userId);
        cache.setNickName(nickName);
    }

    private static void enter(InputRedCodeActivity input, EditText code, String text) {
        code.setText(text);
        input.findViewById(R.id.tv_getRedPackage).performClick();
    }

    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns "nothing" instead of null, so a failed assertion shows that no screen was
        // started.
        return intent == null ? "nothing" : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
