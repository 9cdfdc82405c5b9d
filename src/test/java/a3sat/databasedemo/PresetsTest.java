/*
 * Robolectric tests for the presets list and edit screens. JUnit makes a new instance for each
 * test, so controller holds a newly set-up CountryListActivity. Presets are added through its
 * fields and add button, and rows are built by calling the list's adapter directly.
 * controller.pause().resume() stands in for coming back to the screen, so that onResume reloads
 * the table. Helpers from IntervalTimerTest move the clock and wait for notifications.
 */
package a3sat.databasedemo;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static a3sat.databasedemo.IntervalTimerTest.idleFor;
import static a3sat.databasedemo.IntervalTimerTest.notificationTitle;
import static a3sat.databasedemo.IntervalTimerTest.waitForNotification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
    /**
     * setup() runs create, start and resume, so onResume's first load has already happened when a
     * test begins.
     */
    private final ActivityController<CountryListActivity> controller = Robolectric.buildActivity(CountryListActivity.class).setup();
    private final CountryListActivity activity = controller.get();

    private void add(String seconds, String minutes) {
        activity.ed_second.setText(seconds);
        activity.ed_minute.setText(minutes);
        activity.btn_add.performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ListAdapter adapter() {
        return activity.listView.getAdapter();
    }

    private View row(int position) {
        // Passing a null convertView builds a new row view on every call, so a view taken earlier
        // keeps its own buttons and listeners.
        return adapter().getView(position, null, activity.listView);
    }

    @Test
    public void addListsPresetsAndChecksTheFields() {
        add("", "1");
        assertEquals("Please fill the blank", ShadowToast.getTextOfLatestToast());
        add("0", "1");
        assertEquals("Please enter second and minute between 1 to 60", ShadowToast.getTextOfLatestToast());
        // The table starts empty, and the two rejected adds insert nothing.
        assertEquals(0, adapter().getCount());

        add("30", "1");
        add("10", "2");
        assertEquals(2, adapter().getCount());
        // Title shows the seconds and desc1 the minutes, following the SUBJECT and DESC columns.
        assertEquals("30", text(row(0), R.id.title));
        assertEquals("1", text(row(0), R.id.desc1));
        assertEquals("10", text(row(1), R.id.title));
        assertEquals("2", text(row(1), R.id.desc1));
        // Row 1 drawn into row 0's recycled view must show row 1's text, so the adapter has to
        // rebind a reused view rather than keep its old text.
        assertEquals("10", text(adapter().getView(1, row(0), activity.listView), R.id.title));

        // A new activity reads the same table, so the count proves that the rows were stored, not
        // just held in the list.
        CountryListActivity reopened = Robolectric.setupActivity(CountryListActivity.class);
        assertEquals(2, reopened.listView.getAdapter().getCount());
    }

    @Test
    public void rowStartNotifiesAndEndsWithDialog() throws InterruptedException {
        add("30", "1");
        View row = row(0);
        row.findViewById(R.id.btnstart).performClick();
        waitForNotification("Presets");
        // The title's color changes while the row's timer runs.
        assertEquals(Color.parseColor("#FF6138"), ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());

        // The preset lasts 1 minute, so 60 seconds reaches its end.
        idleFor(60);
        assertEquals("Your time is over", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("Your Time Is Over!", notificationTitle());
    }

    @Test
    public void rowStopCancelsTheNotification() throws InterruptedException {
        add("30", "1");
        add("30", "2");
        // Preset 0 runs 1 minute and preset 1 runs 2 minutes.
        View row = row(0);
        row.findViewById(R.id.btnstop).performClick();
        assertEquals("Sorry, Timer is already stop", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.btnstart).performClick();
        waitForNotification("Presets");
        row.findViewById(R.id.btnstop).performClick();
        assertNull(notificationTitle());
        // Each row's stop ends its own timer, also when it or another row started again
        // and the list was reloaded.
        row.findViewById(R.id.btnstart).performClick();
        // Row 0 is started twice and row 1 once, then the list is reloaded. Stop is pressed on a
        // newly built row 0. After 60 seconds no dialog shows, so both of row 0's runs stopped.
        // Row 1's 2 minutes cannot end within that span.
        row.findViewById(R.id.btnstart).performClick();
        row(1).findViewById(R.id.btnstart).performClick();
        controller.pause().resume();
        row(0).findViewById(R.id.btnstop).performClick();
        idleFor(60);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private ModifyCountryActivity edit(int position) {
        row(position).findViewById(R.id.edit).performClick();
        // The edit button's intent is captured instead of started, then used to build
        // ModifyCountryActivity, so its onCreate reads this row's extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ModifyCountryActivity.class, intent).setup().get();
    }

    @Test
    public void editShowsTheRowThenUpdatesAndDeletes() {
        add("30", "1");
        ModifyCountryActivity modify = edit(0);
        assertEquals("30", modify.ed_second.getText().toString());
        assertEquals("1", modify.ed_minute.getText().toString());
        modify.ed_second.setText("15");
        modify.btn_update.performClick();
        assertTrue(modify.isFinishing());
        // The update lands in the table; the reload on resume is what shows it in the list.
        controller.pause().resume();
        assertEquals("15", text(row(0), R.id.title));
        assertEquals("1", text(row(0), R.id.desc1));

        modify = edit(0);
        modify.btn_delete.performClick();
        assertTrue(modify.isFinishing());
        controller.pause().resume();
        assertEquals(0, adapter().getCount());
    }
}
