/*
 * Covers the start path: splash ads from the own ad server and their fallbacks, tab selection in
 * MainActivity, and the playback bar driven by MusicService broadcasts. Each test gets a fresh
 * stub backend, and the ad tests use that backend to switch ads off, replace routes and count
 * tracking hits. Host.settle runs after each test.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.radio.MusicService;
import com.renvavel.fzsw.activity.splash.SplashActivity;
import com.renvavel.fzsw.fragment.ad.SplashAdFragment;
import com.renvavel.fzsw.http.ad.AdActivity;
import com.renvavel.fzsw.http.ad.AdLog;
import com.renvavel.fzsw.http.ad.AdResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/** S2 main tabs, S3 splash ads, S4 playback bar. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Held so the ad tests can disable ads, override routes and count hits on the tracking paths.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** S3: the own server's ad shows in SplashAdFragment, is logged, a tap opens AdActivity and MainActivity follows. */
    @Test
    public void s3_splashAdShowsAndLeadsToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the ad fragment in the ad container, then for exactly one show log for ad 127;
        // a second show log would fail the wait.
        Host.waitFor("the splash ad", () -> splash.getSupportFragmentManager().findFragmentById(R.id.fl_ad_container) instanceof SplashAdFragment);
        Host.waitFor("the show log", () -> server.hits("/adtrack/show/127") == 1);
        // Tapping the ad starts AdActivity and then MainActivity, and the splash finishes.
        // getNextStartedActivity returns intents in start order, so the two checks below must stay
        // in this order.
        splash.findViewById(R.id.iv_splash_ad).performClick();
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // The landing page address is expected to come from the ad the stub server sent.
        assertEquals("http://203.0.113.7:8080/files/landing.html", ad.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The click is logged separately from the show, and only once.
        Host.waitFor("the click log", () -> server.hits("/adtrack/click/127") == 1);
    }

    /** S3: no ad from the own server falls back to the TT splash, which loads none, and MainActivity opens. */
    @Test
    public void s3_noAdFallsBackToMain() throws Exception {
        // With ads switched off, no fragment should be left in the splash once it moves on to
        // MainActivity.
        server.setAdsEnabled(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.next(splash, MainActivity.class);
        assertEquals(0, splash.getSupportFragmentManager().getFragments().size());
    }

    /** S3: an ad server's error page falls back to MainActivity; an ad space without creatives logs nothing. */
    @Test
    public void s3_badAdAnswersFallBack() throws Exception {
        // The ad request gets an HTML 502 page instead of JSON; the splash should still move on to
        // MainActivity.
        server.route("/v2/sts/ch/6", c -> c.send(502, "text/html", "<html>502 Bad Gateway</html>".getBytes("UTF-8")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.next(splash, MainActivity.class);

        // An ad space with an id but no creatives; the test passes as long as logShow and logClick
        // do not throw on it.
        AdResult noCreative = new Gson().fromJson("{\"status\":0,\"data\":{\"adspace\":[{\"aid\":129}]}}", AdResult.class);
        AdLog.logShow(noCreative);
        AdLog.logClick(noCreative);
    }

    /** S2: tab 0 by default, the "index" extra on start and on a new intent, and setSelected2. */
    @Test
    public void s2_tabsFollowIndexAndSetSelected2() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no index extra, the first tab (the shelf) is selected.
        assertTrue(main.findViewById(R.id.tv_main_shelf).isSelected());

        // setSelected2 is static and acts on the MainActivity already created; 2 selects the
        // category tab and clears the shelf.
        MainActivity.setSelected2(2, "");
        assertTrue(main.findViewById(R.id.tv_main_category).isSelected());
        assertFalse(main.findViewById(R.id.tv_main_shelf).isSelected());

        // index 4 selects the mine tab at start, and a new intent with 1 moves it to the store
        // tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup();
        main = controller.get();
        assertTrue(main.findViewById(R.id.tv_main_mine).isSelected());
        controller.newIntent(new Intent().putExtra("index", 1));
        assertTrue(main.findViewById(R.id.tv_main_store).isSelected());
        controller.newIntent(new Intent());
        assertTrue("an intent without index keeps the tab", main.findViewById(R.id.tv_main_store).isSelected());
    }

    /** S4: MusicService's broadcasts show the bar with title and times; close hides it. */
    @Test
    public void s4_playbackBarFollowsBroadcasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.group_multimedia_ctl);
        assertFalse(bar.isShown());
        // Each broadcast carries only one field; the bar shows once the name and times have
        // arrived.
        broadcast(new Intent(MusicService.MFILTER).putExtra(MusicService.NAME, "第一集"));
        broadcast(new Intent(MusicService.MFILTER).putExtra(MusicService.TOTALTIME, 125000));
        broadcast(new Intent(MusicService.MFILTER).putExtra(MusicService.CURTIME, 65000));
        assertTrue(bar.isShown());
        assertEquals("第一集", ((TextView) main.findViewById(R.id.tv_multimedia_ctl_title)).getText().toString());
        // Times are in milliseconds: 125000 is 2 minutes 5 seconds, shown as 02:05, and 65000
        // shows as 01:05.
        assertEquals("02:05", ((TextView) main.findViewById(R.id.tv_multimedia_ctl_time_2)).getText().toString());
        assertEquals("01:05", ((TextView) main.findViewById(R.id.tv_multimedia_ctl_time)).getText().toString());

        // The close button hides the bar while the activity stays in place.
        main.findViewById(R.id.btn_multimedia_ctl_close).performClick();
        assertFalse(bar.isShown());
    }

    /**
     * Idling the main looper right after sending makes the receiver run before the caller's next
     * check.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
