package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.renvavel.fzsw.activity.radio.MusicService;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.util.DataUtils;
import com.renvavel.fzsw.util.DownloadService;
import com.renvavel.middleware.util.AppManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
        freshInstall();
        // the device's id, which the app sends as macId
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Robolectric's MediaPlayer plays what its media info says: every source is a 5 s track, ready 100 ms after prepareAsync.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        bindMusicService();
        downloadService = null;
        return server;
    }

    /** The app keeps its database, its shelf list, its screens and its folders in statics: a new test starts without an earlier test's. */
    private static void freshInstall() throws Exception {
        AppConfig.getInstance().isVip = false;
        // the application of an earlier test is gone with its process
        Application app = RuntimeEnvironment.getApplication();
        if (lastApp != null && lastApp != app && EventBus.getDefault().isRegistered(lastApp)) {
            EventBus.getDefault().unregister(lastApp);
        }
        lastApp = app;
        if (DataUtils.moueeDb != null) {
            DataUtils.moueeDb.close();
        }
        ShenJiDataManager.getBookList().clear();
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        Path root = Paths.get(AppConfig.getInstance().PATH_APP_ROOT);
        if (Files.exists(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private static DownloadService downloadService;
    private static Application lastApp;

    /** Robolectric starts no service for startService: hand each intent started so far to the app's DownloadService, as the system would. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (downloadService == null) {
                downloadService = Robolectric.setupService(DownloadService.class);
            }
            downloadService.onStartCommand(intent, 0, 0);
        }
    }

    private static MusicService musicService;

    /** Robolectric starts no service for bindService: hand it the app's own MusicService. */
    public static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        musicService = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), musicService.onBind(new Intent()));
    }

    /** At the end of a test: lets the requests still in flight land and their callbacks run while the test's screens are alive. */
    public static void settle() throws Exception {
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtils.class, "mOkHttpClient");
        waitFor("the requests in flight", () -> client == null || client.dispatcher().runningCallsCount() == 0);
        idle(200);
    }

    /** At the end of a test the process goes, and the system destroys the bound MusicService. */
    public static void stopMusicService() {
        musicService.onDestroy();
    }

    /** The MusicService that bindService hands out. */
    public static MusicService musicService() {
        return musicService;
    }

    /** The device's network: Wi-Fi, or else the mobile network (4G). */
    public static void wifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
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

    /** The first view in the tree under view (itself included) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
