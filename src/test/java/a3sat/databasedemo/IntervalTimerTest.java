/*
 * Robolectric tests for the interval timer screen (MainActivity), plus static helpers that
 * PresetsTest and TimerTest reuse. Tests move the clock with the main looper's idleFor.
 * Notifications posted from an executor thread are awaited by polling. Each test fills the
 * screen's two fields, presses its buttons, and checks the display text, toasts, the AppPrefs
 * value and the notification showing.
 */
package a3sat.databasedemo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntervalTimerTest {

    /** Title of the one notification showing (all of the app's share id 0), or null. */
    static String notificationTitle() {
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first entry is read. An empty list gives null, so callers can assert that no
        // notification shows.
        return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The repeating notifications are posted from an executor's own thread. */
    static void waitForNotification(String title) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, which is about 5 seconds of real time. The final
        // assert then reports the last title seen.
        for (int i = 0; i < 500 && !title.equals(notificationTitle()); i++) {
            Thread.sleep(10);
        }
        assertEquals(title, notificationTitle());
    }

    static void idleFor(int seconds) {
        // Moves the paused main looper's clock forward by the given span and runs the main-thread
        // callbacks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void assertMenuStarts(Activity activity, int item, Class<?> screen) {
        shadowOf(activity).clickMenuItem(item);
        // getNextStartedActivity removes the intent it returns, so each call checks only the item
        // just clicked.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertMenusAndBack(Activity activity) {
        assertMenuStarts(activity, R.id.timer, Timer.class);
        assertMenuStarts(activity, R.id.intervaltimer, MainActivity.class);
        assertMenuStarts(activity, R.id.presets, CountryListActivity.class);
        // The first back press only shows a toast and keeps the screen; the second one finishes
        // it.
        activity.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The field named ed_repeat takes the seconds and ed_repeat_sec the minutes. idle() runs the
     * main-thread work that the click posts before the test reads anything.
     */
    private MainActivity start(String seconds, String minutes) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.ed_repeat.setText(seconds);
        activity.ed_repeat_sec.setText(minutes);
        activity.btn_start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startCountsDownNotifiesAndEnds() throws InterruptedException {
        // Worked case: 30 seconds and 1 minute show "01:30". After 30 seconds the display reads
        // "01:00". After 60 more it reads "Time's Up", the saved value is empty, and the end
        // notification has replaced the "Interval Timer" one.
        MainActivity activity = start("30", "1");
        assertEquals("01:30", activity.showtimer.getText().toString());
        assertEquals("01:30", new AppPrefs(activity).getCount_Down_Timer());
        waitForNotification("Interval Timer");
        idleFor(30);
        assertEquals("01:00", activity.showtimer.getText().toString());
        idleFor(60);
        assertEquals("Time's Up", activity.showtimer.getText().toString());
        assertEquals("", new AppPrefs(activity).getCount_Down_Timer());
        assertEquals("Your Time Is Over!", notificationTitle());
    }

    @Test
    public void startRejectsBlankFieldsAndZeroSeconds() {
        // Each start builds a new activity, so the toast read belongs to that attempt. A null
        // mcountdowntimer shows that the rejected input started nothing.
        MainActivity activity = start("", "1");
        assertEquals("Please fill the blank", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.ed_repeat.getError());
        activity = start("5", "");
        assertEquals("Please fill the blank", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mcountdowntimer);
        activity = start("0", "1");
        assertEquals("Please enter second and minute between 1 to 60", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mcountdowntimer);
    }

    @Test
    public void stopEndsTheTimerAndResetClears() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.ed_repeat.setText("30");
        activity.ed_repeat_sec.setText("1");
        // Stop before any start only shows a toast.
        activity.btn_stop.performClick();
        assertEquals("Sorry, Timer is already stop", ShadowToast.getTextOfLatestToast());

        activity.btn_start.performClick();
        waitForNotification("Interval Timer");
        activity.btn_stop.performClick();
        assertEquals("Stop !", ShadowToast.getTextOfLatestToast());
        // Five seconds after stop, the display is empty and no notification remains.
        idleFor(5);
        assertEquals("", activity.showtimer.getText().toString());
        assertNull(notificationTitle());

        // A second start replaces the first run's countdown and notifications.
        activity.btn_start.performClick();
        ScheduledFuture<?> first = activity.scheduledFuture;
        // Worked case: the second start comes 30 seconds after the first, and idleFor(61) reaches
        // 91 seconds. That is past the first run's 90-second end but before the second run's end
        // at 120, so "Time's Up" would show only if the first run were still live.
        idleFor(30);
        activity.btn_start.performClick();
        assertTrue(first.isDone());
        idleFor(61);
        assertNotEquals("Time's Up", activity.showtimer.getText().toString());

        activity.btn_reset.performClick();
        // Reset cancels the current scheduled future and empties both fields.
        assertTrue(activity.scheduledFuture.isDone());
        assertEquals("", activity.ed_repeat.getText().toString());
        assertEquals("", activity.ed_repeat_sec.getText().toString());
    }

    @Test
    public void menuStartsEachScreenAndBackTwiceExits() {
        assertMenusAndBack(Robolectric.setupActivity(MainActivity.class));
    }
}
