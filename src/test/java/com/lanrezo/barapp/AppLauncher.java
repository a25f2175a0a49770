/*
 * Runs the app's start the way a user meets it and saves pictures of two screens. launch() starts
 * WelcomeActivity from a launcher intent and snapshots the screen the splash opens as the guide.
 * It then clicks the guide's start button and lets the next screen run before its snapshot.
 * nextStarted() and follow() turn each recorded start into a live activity, since Robolectric only
 * records started intents.
 */
package com.lanrezo.barapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanrezo.barapp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a launcher does (README: "Start"): the real
 * BarApplication, WelcomeActivity from the launcher intent, the splash's own timer, then the
 * screens it leads to, each written to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        Activity guide = follow(nextStarted());
        snapshot(guide, "guide");
        guide.findViewById(R.id.bt_guide_start).performClick();
        Activity main = follow(nextStarted());
        // The main screen gets eight seconds of real time, with the main looper drained every 50
        // ms, so answers that arrive on it can fill the screen before it is drawn.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        snapshot(main, "main");
    }

    private static Intent nextStarted() throws InterruptedException {
        // Polls for up to ten seconds and skips intents that have no component. If no screen
        // opens, an AssertionError ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) { // not the system's permission dialog
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void snapshot(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The size comes from the configured qualifiers: 360 by 640 dp at xhdpi, which is 720 by
        // 1280 pixels. Native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each file goes into the target folder by name and replaces the file an earlier run left
        // there.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " screen: " + file);
    }
}
