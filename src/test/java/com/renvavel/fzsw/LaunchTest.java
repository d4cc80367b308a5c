/*
 * Tests the first launch with Robolectric against the stub backend. The class-level setup primes
 * the backend before the application starts, and each test binds the music service. The S1 test
 * then opens SplashActivity twice and checks that the stored ad flag turns the second launch into
 * a direct move to MainActivity, with no new ad request.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;

import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.splash.SplashActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.utils.SharedPreUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** S1 launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Stub backend handle for the instance methods; the static class hooks call
     * BackendServer.start() directly because they cannot see this field.
     */
    private BackendServer server;

    /** Runs before the application is created, so App.onCreate gets metaValue "1". */
    @BeforeClass
    public static void startBackend() throws Exception {
        // The reset comes first; the other way round it would clear the meta value that
        // App.onCreate is meant to read.
        BackendServer.start().reset();
        BackendServer.start().setOpenMetaValue("1");
    }

    @AfterClass
    public static void restore() throws Exception {
        // Puts back the global state this class changed, so later classes start from a first
        // launch: the backend, the static AppConfig.isOpen flag the launch cleared, and the stored
        // isOpenAd flag.
        BackendServer.start().reset();
        AppConfig.isOpen = true;
        SharedPreUtils.getInstance().putBoolean("isOpenAd", false);
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Host.bindMusicService();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** S1: App asks /IOSUtil/android ("1" closes tasks and VIP); the splash stores adDerail's flag, which makes the next launch wait and open MainActivity. */
    @Test
    public void s1_launchStoresFlagsAndOpensMain() throws Exception {
        // The application's startup request must be answered before the splash runs;
        // AppConfig.isOpen turning false shows that the meta value "1" was applied.
        Host.waitFor("/IOSUtil/android closes the VIP and task rows", () -> !AppConfig.isOpen);
        server.setAdDerailMetaValue("true");
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor("isOpenAd stored", () -> SharedPreUtils.getInstance().getBoolean("isOpenAd", false));
        Host.next(first, MainActivity.class);
        Host.idle(500);

        // Ad requests are counted before the second launch, because the first launch may have
        // asked for an ad; the assertion compares against this baseline, not zero.
        int adRequests = server.hits("/v2/sts/ch/6");
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives any delayed ad request time to reach the backend before the count is compared.
        Host.idle(500);
        assertEquals("no ad is asked for with isOpenAd stored", adRequests, server.hits("/v2/sts/ch/6"));
        Host.next(second, MainActivity.class);
    }

}
