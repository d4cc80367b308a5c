package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.renvavel.fzsw.activity.radio.MusicService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.BackendServer;

/** The host's part for tests and the start example: the backend replacement, the proxy setting, the looper. */
public final class Host {

    private Host() {
    }

    /**
     * Starts (or resets) the backend replacement on the proxy port that pom.xml sets for the tests,
     * so the app's fixed addresses reach it, and hands the app's MusicService to bindService.
     */
    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        // Robolectric's MediaPlayer plays what its media info says: every source is a 5 s track, ready 100 ms after prepareAsync.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        bindMusicService();
        return server;
    }

    private static MusicService musicService;

    /** Robolectric starts no service for bindService: hand it the app's own MusicService. */
    public static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        musicService = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), musicService.onBind(new Intent()));
    }

    /** The MusicService that bindService hands out. */
    public static MusicService musicService() {
        return musicService;
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 20 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for about the given time. */
    public static void idle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        waitFor("idle", () -> System.currentTimeMillis() > end);
    }

    /** Waits until the activity starts another one, then creates and shows that one. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
