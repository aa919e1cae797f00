/*
 * Covers the start screen: the event rows and their images, the four date toggles, an empty
 * service answer, the Play Services dialog shown on resume and the cleanup on destroy. Each test
 * serves testData first, so events 1 to 6 are dated today, tomorrow, in 5 and 20 days, 3 days past
 * and with no valid date.
 */
package com.dormero.rubik.primaclassemobile;

import static com.dormero.rubik.primaclassemobile.AppHost.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsOneImageRowPerEventAndHidesTheSpinner() throws Exception {
        MainActivity activity = start(testData(true));
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        ListView list = loadedList(activity, R.id.list, 6);
        // ids reads each row's image view id, which holds the record ID.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), ids(list));
        waitForServedImage(image(row(list, 0)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void eachDateToggleReloadsTheEventsOfItsRange() throws Exception {
        MainActivity activity = start(testData(true));
        ListView list = loadedList(activity, R.id.list, 6);
        // An unparseable date counts as now: today, within the week and the month.
        expect(activity, list, R.id.toggleButtonOggi, Arrays.asList(1, 6));
        expect(activity, list, R.id.toggleButtonDomani, Arrays.asList(2));
        // The week takes events 1, 2, 3 and 6; event 4, twenty days out, joins only in the month,
        // and past event 5 falls in no range.
        expect(activity, list, R.id.toggleQuestaSettimana, Arrays.asList(1, 2, 3, 6));
        expect(activity, list, R.id.toggleQuestoMese, Arrays.asList(1, 2, 3, 4, 6));
    }

    /** Checks the toggle alone, then unchecks it: every event is back. */
    private static void expect(MainActivity activity, ListView list, int toggle, List<Integer> ids) throws Exception {
        ToggleButton button = (ToggleButton) activity.findViewById(toggle);
        // Clearing the adapter first makes the wait see the list rebuilt for this toggle, not the
        // one already shown.
        list.setAdapter(null);
        button.performClick();
        assertTrue(button.isChecked());
        waitFor(ids.toString(), () -> list.getAdapter() != null && ids(list).equals(ids));
        list.setAdapter(null);
        // The second click unchecks the toggle, and the list goes back to all six events.
        button.performClick();
        waitFor("all events", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
    }

    @Test
    public void anEmptyAnswerLeavesTheAppUpWithTheSpinnerShowing() throws Exception {
        MainActivity activity = start(testData(false));
        SharedPreferences prefs = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // The registration follows the events' calls, so both answers are in when it arrives.
        waitFor("the registration", () -> registered(prefs.getString("regId", "")) != null);
        // With no events the list has no adapter and the spinner stays up.
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resumeWithoutPlayServicesShowsItsErrorDialog() throws Exception {
        // Robolectric provides no Play Services, so resuming the started activity shows the error
        // dialog.
        start(testData(true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ShadowAlertDialog.getShownDialogs().contains(dialog));
    }

    @Test
    public void destroyStopsTheLoaderAndEmptiesTheList() throws Exception {
        serve(testData(true));
        // Built through a controller rather than start, so that the test can destroy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = loadedList(controller.get(), R.id.list, 6);
        controller.destroy();
        // Destroy leaves the list without an adapter.
        assertNull(list.getAdapter());
    }
}
