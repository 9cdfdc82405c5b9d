/*
 * Robolectric tests for the Timer countdown screen. The screen takes minutes and seconds and shows
 * the remaining time as text such as "00:01:05". setUp builds a new activity for each test.
 * shown() runs pending main-looper work before reading the display, so that posted updates are
 * visible. The tests drive start, pause (btn_stop1), resume and reset, and check the display,
 * toasts, the AppPrefs value and notifications.
 */
package a3sat.databasedemo;

import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static a3sat.databasedemo.IntervalTimerTest.idleFor;
import static a3sat.databasedemo.IntervalTimerTest.notificationTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private Timer activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Timer.class);
    }

    private String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.tv_timer1.getText().toString();
    }

    @Test
    public void countdownShowsProgressAndEndsWithAlarm() {
        // A device has a default notification sound; the alarm plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 1 minute and 5 seconds make 65 seconds, which idleFor(65) below reaches.
        activity.ed_minut1.setText("01");
        activity.ed_second1.setText("05");
        activity.btn_start1.performClick();
        // The progress bar's first animation frame moves Robolectric's clock on by a few ms.
        String first = shown();
        assertTrue(first, first.matches("00:01:0[45]"));
        assertEquals(View.VISIBLE, activity.mprogressBar.getVisibility());
        // The saved value matches what the display shows.
        assertEquals(first, new AppPrefs(activity).getCount_Down_Timer());
        idleFor(65);
        assertEquals("Time's Up", shown());
        assertEquals("Your Time Is Over!", notificationTitle());
        assertEquals("", new AppPrefs(activity).getCount_Down_Timer());
    }

    @Test
    public void pauseResumesFromThePausedTimeAndResetClears() {
        // Pause before any time is set only asks for one.
        activity.btn_stop1.performClick();
        assertEquals("Please Set Timer", ShadowToast.getTextOfLatestToast());

        activity.ed_second1.setText("05");
        activity.btn_start1.performClick();
        // A 5-second countdown is paused after 2 seconds. Ten further idle seconds leave the
        // display unchanged. Start resumes from the paused text, which changes 1 second later.
        idleFor(2);
        String paused = shown();
        activity.btn_stop1.performClick();
        assertEquals("Pause", ShadowToast.getTextOfLatestToast());
        idleFor(10);
        assertEquals(paused, shown());
        activity.btn_start1.performClick();
        assertEquals(paused, shown());
        idleFor(1);
        assertNotEquals(paused, shown());

        // A second start replaces the running countdown, which then never ends.
        activity.btn_start1.performClick();
        idleFor(3);
        // The replaced run had about 2 of its 5 seconds left (2 spent before the pause and 1 after
        // it), so these 3 seconds take it past its end.
        assertNull(notificationTitle());
        // No default sound here: the end still shows, and pause after it asks for a time.
        idleFor(3);
        assertEquals("Time's Up", shown());
        activity.btn_stop1.performClick();
        assertEquals("Please Set Timer", ShadowToast.getTextOfLatestToast());

        activity.btn_reset1.performClick();
        idleFor(5);
        assertEquals("", shown());
        // Reset puts "00" back into the seconds field, and a later pause again asks for a time.
        assertEquals("00", activity.ed_second1.getText().toString());
        activity.btn_stop1.performClick();
        assertEquals("Please Set Timer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuStartsEachScreenAndBackTwiceExits() {
        IntervalTimerTest.assertMenusAndBack(activity);
    }
}
