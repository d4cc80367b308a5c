/*
 * Checks that a notification-opened push broadcast reaches its receiver through the manifest in
 * two states: before any activity exists, and after MainActivity has been set up. Each phase sends
 * the broadcast and then drains the main looper, so the receiver runs before the next step. The
 * test has no assertion on what the receiver does, so it passes as long as nothing it runs throws.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.utils.MyActivityManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P1: a notification-opened push reaches JPushReceiver, with the app gone and with it alive. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test so state left by one test does not reach the next.
        Host.settle();
    }


    @Test
    public void p1_notificationOpenedReachesTheReceiver() throws Exception {
        // The return value is not kept because this test makes no checks against the server.
        Host.backend();
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新书上架")
                .putExtra(JPushInterface.EXTRA_ALERT, "你关注的书更新了")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\"}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // If the manifest lost the receiver, the sends below would reach nothing and still pass,
        // so this check guards them.
        assertTrue("the manifest registers JPushReceiver for it", shadowOf(app).hasReceiverForIntent(push));

        // The no-activity branch is only reached while nothing has been created yet in this test,
        // so this check comes before MainActivity is built.
        assertFalse(MyActivityManager.isAppAlive());
        app.sendBroadcast(push);
        // Broadcasts are queued on the main looper; idling runs the receiver here, so any
        // exception it throws fails this test.
        shadowOf(Looper.getMainLooper()).idle();

        // Setting up MainActivity is what makes isAppAlive true for the second phase.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MyActivityManager.isAppAlive());
        app.sendBroadcast(push);
        // A copy with an empty JSON extra, so the receiver also handles a payload that has no type
        // field.
        app.sendBroadcast(new Intent(push).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
