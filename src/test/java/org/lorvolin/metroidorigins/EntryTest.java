/*
 * Robolectric tests drive RunnerActivity through its lifecycle and advance the main looper's clock
 * to check what Entry does: it logs one call to s.g, logs "ready" or a failure message, and shows
 * its toast only after the window gains focus. The helpers game and idle build an activity and
 * then run the tasks that fall due within a given number of milliseconds. The @After hook resets
 * Entry's static flags so each test starts as a fresh process.
 */
package org.lorvolin.metroidorigins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.lv4games.metroidprimeorigins.RunnerActivity;
import io.avm.r7.s;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    public static class Subclass extends RunnerActivity {}

    /**
     * With io.avm.r7 instrumented, this shadow makes s.g throw, so a test can check that Entry
     * survives a failing check.
     */
    @Implements(s.class)
    public static class FailingCheck {
        @Implementation
        public static void g(Activity activity) {
            throw new IllegalStateException();
        }
    }

    @After
    public void newProcess() {
        // Static fields outlive one test, so a flag set to true here would otherwise suppress
        // registration or the toast in the next test.
        ReflectionHelpers.setStaticField(Entry.class, "registered", false);
        ReflectionHelpers.setStaticField(Entry.class, "shown", false);
    }

    private static ActivityController<RunnerActivity> game(long ms) {
        // setup() runs create, start and resume, and idle then lets delayed work come due.
        ActivityController<RunnerActivity> game = Robolectric.buildActivity(RunnerActivity.class).setup();
        idle(ms);
        return game;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startsFromManifestAndRegistersOnce() {
        // The test expects exactly one UpdateCheck log, so this explicit install plus the manifest
        // start must register only once.
        Entry.install((Entry) RuntimeEnvironment.getApplication());
        game(0);
        assertEquals(1, ShadowLog.getLogsForTag("UpdateCheck").size());
    }

    @Test
    @Config(shadows = FailingCheck.class, instrumentedPackages = "io.avm.r7")
    public void failedUpdateCheckIsLoggedAndToastStillShows() {
        game(0).windowFocusChanged(true);
        idle(700);
        assertEquals("Update check unavailable", ShadowLog.getLogsForTag("AV-METROID-ORIGINS").get(0).msg);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void toastShowsOnceFocusedAndOncePerProcess() {
        // Waiting 1000 ms without focus shows that time alone never triggers the toast.
        ActivityController<RunnerActivity> game = game(1000);
        assertEquals(0, ShadowToast.shownToastCount());
        game.windowFocusChanged(true);
        idle(250);
        assertEquals("MODSITE.EXAMPLE", ShadowToast.getTextOfLatestToast());
        assertEquals("ready", ShadowLog.getLogsForTag("AV-METROID-ORIGINS").get(0).msg);
        game.pause().resume();
        idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noToastAfterPauseForSubclassOrAfterRetries() {
        // Each case here must stay silent: focus arriving after pause, a subclass of
        // RunnerActivity, and a game first focused after 5800 ms.
        game(0).pause().windowFocusChanged(true);
        Robolectric.buildActivity(Subclass.class).setup().windowFocusChanged(true);
        idle(1000);
        game(5800).windowFocusChanged(true);
        idle(1000);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
