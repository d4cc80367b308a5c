/*
 * Robolectric tests that drive the wallet, withdrawal and VIP screens against a stub backend,
 * whose store the tests both read and change directly. Each test picks a user by writing its id
 * into VipUserCache, then starts the screen from the MainActivity built in setUp and takes the new
 * activity from Host.next. Results that arrive later are checked through Host.waitFor with a
 * label. Assertions cover both the UI (texts, adapter counts, toasts, dialogs) and the backend's
 * stored amount, openId and member after each action.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.VIPDetailActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.adapter.IncomeDetailListAdapter;
import com.renvavel.fzsw.bean.IncomeBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.fragment.xiaoshuo.DetailListFragment;
import com.renvavel.fzsw.util.VipUserCache;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** U7 wallet, U8 withdrawals, U9 buying VIP. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Tests change user state before opening a screen (amount) and check it afterwards, all
     * through server.store().userById.
     */
    private BackendServer server;
    /**
     * Every helper starts its screen from this activity.
     */
    private MainActivity main;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
        // setup() takes the activity through create, start and resume, so it is ready to start the
        // other screens.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, as any JUnit @After does.
        Host.settle();
    }

    /** U7: the wallet shows each user's cash and gold, and the record tabs list that user's records, a recycled row only its own amount. */
    @Test
    public void u7_walletShowsBalancesAndRecords() throws Exception {
        // The start type picks the first page: "金币" opens page 1 here and "现金" opens page 0 for
        // the second wallet.
        MyWalletActivity wallet = wallet("1", "金币");
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.vp_wallet)).getCurrentItem());
        // Cash is matched by prefix, so "12.5" and "12.50" both pass, while gold must equal "3200"
        // exactly.
        Host.waitFor("user 1's balances", () -> "3200".equals(text(wallet, R.id.tv_jinBi)) && text(wallet, R.id.tv_xianJin).startsWith("12.5"));
        // rows gives -1 until the fragment of that type has a view, so this wait also covers pages
        // that are not yet created.
        Host.waitFor("user 1's records", () -> rows(wallet, "现金") == 3 && rows(wallet, "金币") == 1);

        // The user id is swapped before the second screen starts, so this screen shows user 2's
        // figures while the first one stays open.
        MyWalletActivity second = wallet("2", "现金");
        assertEquals(0, ((ViewPager) second.findViewById(R.id.vp_wallet)).getCurrentItem());
        Host.waitFor("user 2's balances", () -> "150".equals(text(second, R.id.tv_jinBi)));
        Host.waitFor("user 2's records", () -> rows(second, "现金") == 1 && rows(second, "金币") == 2);

        IncomeBean paid = new IncomeBean();
        paid.setPrice("12.50");
        paid.setType("1");
        IncomeDetailListAdapter adapter = new IncomeDetailListAdapter(app, Arrays.asList(paid, new IncomeBean()));
        // One holder is bound to record 0 and then to record 1, as RecyclerView does when it
        // reuses a row. The check passes only if the second bind does not keep "12.50" for a
        // record that has no price.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("a recycled row shows no amount for a record without one", "", ((TextView) row.itemView.findViewById(R.id.tv_income)).getText().toString());
    }

    /** U8: a withdrawal within the cash lowers it, one above it gets the server's message, and 231 asks to bind WeChat. */
    @Test
    public void u8_withdrawalsFollowTheServer() throws Exception {
        // User 1's openId is empty (checked below), and here the withdrawal answer brings up a
        // dialog rather than a toast.
        WithDrawActivity unbound = withDraw("1");
        withdraw(unbound, 0);
        Host.waitFor("the binding dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请先绑定微信！".equals(String.valueOf(shadowDialogMessage())));
        // The positive button tries to bind WeChat. The ShareSDK Platform stub answers by posting
        // onError to the main thread, so the idle lets that run before openId and the untouched
        // 12.5 are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(200);
        assertTrue("WeChat is not installed here, so nothing gets bound", server.store().userById("1").openId.isEmpty());
        assertEquals(0, new BigDecimal("12.5").compareTo(server.store().userById("1").amount));

        // Worked numbers: with 20 stored, the item at position 1 leaves 15, so it withdraws 5. The
        // item at position 5 is refused by the server and leaves the 15 unchanged.
        server.store().userById("3").amount = new BigDecimal("20");
        WithDrawActivity bound = withDraw("3");
        withdraw(bound, 1);
        Host.waitFor("the withdrawal", () -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new BigDecimal("15").compareTo(server.store().userById("3").amount));
        withdraw(bound, 5);
        Host.waitFor("the server's refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new BigDecimal("15").compareTo(server.store().userById("3").amount));
    }

    /** U9: the plans list; WeChat and Alipay end unpaid; the wallet pays when it holds enough, which makes the user VIP. */
    @Test
    public void u9_vipFromTheWalletOnly() throws Exception {
        // User 2 starts without VIP (member 0) and, per the message below, with 0.30 in the
        // wallet.
        VIPDetailActivity vip = vip("2");
        RecyclerView plans = vip.findViewById(R.id.rc_payList);
        Host.waitFor("the plans", () -> plans.getAdapter().getItemCount() == 3);
        Host.waitFor("the non-VIP state", () -> "暂未开通VIP会员".equals(text(vip, R.id.tv_vip_isOpen)));

        // Each method is chosen by its tab and then paid with tv_payNow. A missing WeChat client
        // and the Alipay stub's unpaid "6001" each end in their own toast.
        vip.findViewById(R.id.tv_wxPay).performClick();
        vip.findViewById(R.id.tv_payNow).performClick();
        Host.waitFor("WeChat missing", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        vip.findViewById(R.id.tv_zfbPay).performClick();
        vip.findViewById(R.id.tv_payNow).performClick();
        Host.waitFor("Alipay unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        vip.findViewById(R.id.tv_yuEPay).performClick();
        vip.findViewById(R.id.tv_payNow).performClick();
        // Expected right after the click, with no wait, so the balance is compared with the plan
        // price before any answer can arrive.
        assertEquals("0.30 does not buy the 10.00 plan", "余额不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().userById("2").member);
        assertFalse(new VipUserCache(app).getIsVIP());

        // 25 minus the 10.00 plan leaves the 15 checked below. A fresh screen is opened so it
        // loads the new balance.
        server.store().userById("2").amount = new BigDecimal("25");
        VIPDetailActivity rich = vip("2");
        Host.waitFor("the plans", () -> ((RecyclerView) rich.findViewById(R.id.rc_payList)).getAdapter().getItemCount() == 3);
        // No method is tapped on this new screen, so the payment relies on the wallet being the
        // method chosen by default.
        Host.idle(300);
        rich.findViewById(R.id.tv_payNow).performClick();
        Host.waitFor("the VIP state", () -> text(rich, R.id.tv_vip_isOpen).endsWith("到期"));
        // After the purchase, member holds an expiry time in milliseconds that lies after now.
        assertTrue(server.store().userById("2").member > System.currentTimeMillis());
        assertEquals(0, new BigDecimal("15").compareTo(server.store().userById("2").amount));
        assertTrue(new VipUserCache(app).getIsVIP());
        assertTrue(AppConfig.getInstance().isVip);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private MyWalletActivity wallet(String userId, String type) throws Exception {
        // The id has to be written before start, since the new screen loads the data of the user
        // stored at that moment.
        new VipUserCache(app).setUserId(userId);
        MyWalletActivity.start(main, type);
        return Host.next(main, MyWalletActivity.class);
    }

    private WithDrawActivity withDraw(String userId) throws Exception {
        new VipUserCache(app).setUserId(userId);
        WithDrawActivity.start(main);
        return Host.next(main, WithDrawActivity.class);
    }

    private VIPDetailActivity vip(String userId) throws Exception {
        new VipUserCache(app).setUserId(userId);
        main.startActivity(new android.content.Intent(main, VIPDetailActivity.class));
        return Host.next(main, VIPDetailActivity.class);
    }

    /** Taps the amount at this position of the cash grid and confirms. */
    private static void withdraw(WithDrawActivity screen, int position) throws Exception {
        // The position is passed both as position and as id, with no row view. A confirm dialog
        // must follow the tap, because getLatestAlertDialog is used without a null check.
        GridView amounts = screen.findViewById(R.id.mgv_moneyTiXian);
        amounts.performItemClick(null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    private static CharSequence shadowDialogMessage() {
        // AlertDialog has no public getter for its message, so it is read through the Robolectric
        // shadow.
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    /** The rows of the wallet's record page of this kind ("现金" or "金币"). */
    private static int rows(MyWalletActivity wallet, String type) {
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their "type" argument and must have a view. A
            // DetailListFragment without arguments would throw here.
            if (f instanceof DetailListFragment && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                return ((RecyclerView) f.getView().findViewById(R.id.rc_detailList)).getAdapter().getItemCount();
            }
        }
        // -1 never equals a real count, so a wait on rows keeps going until the page exists.
        return -1;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
