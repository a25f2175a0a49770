/*
 * Checks where the splash screen leads, and that a closed splash opens nothing. In the first test
 * a fresh start goes to GuideActivity, and the guide's start button opens MainActivity with its
 * first tab shown. A second start in the same test goes straight to MainActivity. splash(),
 * started() and follow() drive the screens by hand.
 */
package com.lanrezo.barapp.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.GuideActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.activity.WelcomeActivity;
import com.lanrezo.barapp.base.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the splash leads to the guide on a fresh install, to the four tabs after it. */
public class LaunchTest extends AppTestBase {

    @Test
    public void theSplashLeadsToTheGuideOnceThenToTheTabs() throws Exception {
        Activity guide = follow(splash());
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.bt_guide_start).performClick();
        MainActivity main = (MainActivity) follow(started());
        List<String> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                // Each tab fragment is listed by its tag, with a star on the one that is not
                // hidden. So "[0*, 1, 2, 3]" means four tabs with tag 0 shown.
                tabs.add(f.getTag() + (f.isHidden() ? "" : "*"));
            }
        }
        assertEquals("[0*, 1, 2, 3]", tabs.toString());
        assertTrue(main.findViewById(R.id.btn_tj).isSelected());

        // The guide has already been passed in this test, so the second splash leads straight to
        // the tabs.
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashOpensNothingLater() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        // 5.5 seconds outlasts the five-second wait that splash() allows, so a timer left over
        // from the destroyed splash would have started a screen by now. Only intents without a
        // component, such as permission dialogs, may be recorded.
        Thread.sleep(5500);
        for (Intent i; (i = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    /** Opens the app from the launcher and waits out the splash. */
    private static Intent splash() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The splash must have asked for permissions with request code 20.
        assertEquals(20, shadowOf(welcome).getLastRequestedPermission().requestCode); // one dialog at a time
        Thread.sleep(5000);
        return started();
    }

    private static Intent started() {
        final Intent[] next = new Intent[1];
        // Intents without a component are drained and skipped. waitFor fails after 15 seconds if
        // no screen starts.
        waitFor(() -> {
            Intent i = shadowOf((android.app.Application) app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) { // not the system's permission dialog
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
