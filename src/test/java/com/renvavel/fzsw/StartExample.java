/*
 * Starts the app the way a launch would: the stub backend first, then SplashActivity, then the
 * MainActivity it starts. Each visible non-empty text on that screen is printed, and the screen is
 * drawn into a PNG file. Native graphics mode lets the decor view actually paint into the bitmap.
 */
package com.renvavel.fzsw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/**
 * Starts the app as its host would: the backend replacement, the proxy setting, the launcher
 * SplashActivity, then the screen it opens. Prints that screen's visible texts and saves
 * target/start.png. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** Runs before the application is created, so App.onCreate reaches the replacement too. */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        // The backend is started once before the class, and this call prepares it again for the
        // test itself.
        Host.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash starts MainActivity and returns that activity.
        MainActivity main = Host.next(splash, MainActivity.class);
        // Gives MainActivity's loads time to fill the screen before its texts are read and drawn.
        Host.idle(1000);
        System.out.println("== " + main.getClass().getSimpleName());
        printTexts(main.getWindow().getDecorView());
        screenshot(main, new File("target/start.png"));
    }

    /**
     * Walks the views depth first in child order; a view that is not VISIBLE is skipped along with
     * its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are printed, so empty labels add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; if the view was never measured and has
        // a zero size, createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress fails; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
