/*
 * Drives the launch path under Robolectric. The launcher intent must resolve to SplashScreen,
 * which must run full-screen and, within five seconds of main-looper time, start start_Activity
 * and finish. A second test checks that backing out of the splash cancels that hand-off. A third
 * follows the start screen's recordings view into RecordVideoActivity and checks that its list
 * view is inflated.
 */
package ixronix.screenrecorder.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import ixronix.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as its users do: the launcher activity, through the splash to the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenStartScreen() throws Exception {
        // The class comes from the package manager's launch intent rather than being named, so the
        // test follows whatever the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ixronix.screenrecorder");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashScreen);
        // FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
        // compared for equality.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Advancing the paused main looper by 5000 ms runs every delayed post due by then,
        // including the splash's hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(start_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashStartsNothing() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        controller.get().onBackPressed();
        // The activity is destroyed before idling, so the null check below shows the pending
        // delayed start is dropped, not merely not yet due.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void startScreenOpensRecordings() {
        Activity start = Robolectric.buildActivity(start_Activity.class).setup().get();
        start.findViewById(R.id.recordings).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is replayed into a real RecordVideoActivity so its layout is
        // inflated and can be checked.
        Activity list = Robolectric.buildActivity(RecordVideoActivity.class, next).setup().get();
        assertNotNull(list.findViewById(R.id.gridView1));
    }
}
