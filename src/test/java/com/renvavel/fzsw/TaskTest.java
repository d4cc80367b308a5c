/*
 * Drives the task tab of MainActivity against the stub backend: the guest's trip to login, each
 * task button's target screen, and the phone-binding dialog. The helpers log user 2 in, rebuild
 * MainActivity, wait for three task groups, and tap a button by its text. The tall screen
 * qualifier lets more task rows be laid out, since the button search only finds views that exist
 * on screen. The bind test checks the user's phone in the server's store as well as the toasts.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.WebViewActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.FaceToFaceInviteActivity;
import com.renvavel.fzsw.activity.mine.InputRedCodeActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.adapter.TaskChildListAdapter;
import com.renvavel.fzsw.bean.TaskBean;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** U10 the task tab and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TaskTest {

    /**
     * Read by the bind test for the SMS code it sent and for user 2's stored phone.
     */
    private BackendServer server;
    /**
     * setUp sets this to a guest activity, and taskTab replaces it with one built after login.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** U10: a guest is sent to log in; back from the login, the tab shows the user's task groups. */
    @Test
    public void u10_taskTabListsGroups() throws Exception {
        main.findViewById(R.id.tv_main_task).performClick();
        // peek leaves the request queued, so the next line can still take it.
        Host.waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginSecondActivity.class.getName(), login.getComponent().getClassName());
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("2");
        // The user id is stored first, then a result for request code 111 is delivered with no
        // data, as if the login screen had just returned.
        shadowOf(main).receiveResult(login, 111, null);
        Host.waitFor("the task groups", () -> ((RecyclerView) main.findViewById(R.id.rc_taskParent)).getAdapter().getItemCount() == 3);
    }

    /** U10 rules: each button does what its text says. */
    @Test
    public void u10_buttonsFollowTheirText() throws Exception {
        taskTab();
        action("浏览");
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), browse.getComponent().getClassName());
        // The browse button restarts MainActivity with index 1, the store tab.
        assertEquals(1, browse.getIntExtra("index", -1));
        assertOpens("填写邀请码", InputRedCodeActivity.class);
        assertOpens("晒收入", MyWalletActivity.class);
        assertOpens("提现", WithDrawActivity.class);
        assertOpens("邀请好友", FaceToFaceInviteActivity.class);
        action("去看看");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives its address in the newsUrl extra.
        assertEquals("http://203.0.113.7:8080/files/landing.html", web.getStringExtra("newsUrl"));

        // A blank TaskBean is bound into a standalone row outside the tab, to check its button
        // with no title.
        TaskChildListAdapter adapter = new TaskChildListAdapter(main, Collections.singletonList(new TaskBean()));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.tv_taskAction).performClick();
        assertNull("a task without a button title opens nothing", shadowOf(main).getNextStartedActivity());
    }

    /** U10 rules: the bind dialog refuses a bad phone, an empty code and a wrong one, and binds a good phone with the SMS code on the server. */
    @Test
    public void u10_bindPhoneDialog() throws Exception {
        taskTab();
        action("绑定手机号");
        Host.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.et_phone);
        EditText code = dialog.findViewById(R.id.et_phone_number_code);
        // A five-digit number is refused before the code is even checked.
        phone.setText("12345");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000055");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        // Sending the proof makes the server record a code for the number; the wait reads it back
        // from there.
        dialog.findViewById(R.id.tv_send_proof).performClick();
        Host.waitFor("the SMS code", () -> server.lastSmsCode("13900000055") != null);
        String sent = server.lastSmsCode("13900000055");
        // Picks a code certain to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, user 2 still has the phone number the server started with.
        assertEquals("13800000002", server.store().userById("2").phone);
        // The real code binds the new number on the server, and the success toast confirms it.
        code.setText(sent);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the binding", () -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000055", server.store().userById("2").phone);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Logs user 2 in and waits for the task tab's three groups. */
    private void taskTab() throws Exception {
        // The id is stored before MainActivity is rebuilt, so the tab loads as user 2 without
        // going through login.
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("2");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_task).performClick();
        // The null check covers the moment before the tab's list has been created.
        Host.waitFor("the task groups", () -> main.findViewById(R.id.rc_taskParent) != null
                && ((RecyclerView) main.findViewById(R.id.rc_taskParent)).getAdapter().getItemCount() == 3);
        // The extra idle lets the rows finish binding before their buttons are searched for.
        Host.idle(200);
    }

    private void assertOpens(String button, Class<?> screen) {
        // The intent from the tap is taken and removed from the queue, so the next assertOpens
        // sees only its own.
        action(button);
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the task button with this text. */
    private void action(String text) {
        // Matches by both id and exact text across the whole window, so the row must already be
        // laid out.
        View button = Host.find(main.getWindow().getDecorView(),
                view -> view.getId() == R.id.tv_taskAction && text.equals(((TextView) view).getText().toString()));
        // Failing with the button's text here makes a missing row easier to spot than a null
        // pointer would.
        if (button == null) {
            throw new AssertionError("no task button " + text);
        }
        button.performClick();
    }
}
