/*
 * Checks the drawer, the contact page and push registration against a running MainActivity. The
 * first test picks each section through AppHost.select and checks the action bar title, the
 * fragment in the container, the events list's visibility and the row highlight. The second taps
 * the four contact buttons and reads the VIEW intents they start. The third checks that the
 * registration reaches the service and that, with the service stopped, a later section change
 * reports the failed post in a toast.
 */
package com.dormero.rubik.primaclassemobile;

import static com.dormero.rubik.primaclassemobile.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import coremobile.CoreMobileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachDrawerRowShowsItsSectionAndIsHighlighted() throws Exception {
        MainActivity activity = start(testData(true));
        ListView menu = (ListView) activity.findViewById(R.id.listaMenu);
        int[] titles = {R.string.title_section1, R.string.title_section2, R.string.title_section3,
                R.string.title_section4, R.string.title_section5};
        // Sections 2 and 3 share ArticleFragment and differ by its dataType; the others are told
        // apart by fragment class.
        String[] shown = {"PlaceholderFragment", "FOTOGALLERY", "LOCATIONS", "PostFragment", "ContattiFragment"};
        // The events last, as they are the section the app starts with.
        for (int section : new int[]{2, 3, 4, 5, 1}) {
            // The adapter position of the section's row: with one header view, section 3 is row 3.
            int row = menu.getHeaderViewsCount() + section - 1;
            assertEquals(activity.getString(titles[section - 1]), menu.getItemAtPosition(row));
            select(activity, section);
            assertEquals(activity.getString(titles[section - 1]), activity.getSupportActionBar().getTitle());
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(shown[section - 1], fragment instanceof ArticleFragment
                    ? ((ArticleFragment) fragment).dataType : fragment.getClass().getSimpleName());
            // The events list stays in the layout but is INVISIBLE outside section 1.
            assertEquals(section == 1 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.list).getVisibility());
            // Child 0, the header, is skipped; comparing child index i with the row's position
            // relies on the menu's first child being position 0.
            for (int i = 1; i < menu.getChildCount(); i++) {
                assertEquals(i == row ? Color.parseColor("#ad9b27") : Color.BLACK,
                        ((ColorDrawable) menu.getChildAt(i).getBackground()).getColor());
            }
        }
    }

    @Test
    public void eachContactButtonOpensItsAddress() throws Exception {
        MainActivity activity = start(testData(true));
        select(activity, 5);
        int[] buttons = {R.id.imageViewRubik, R.id.bttFacebook, R.id.button5, R.id.button4};
        String[] addresses = {"http://www.studio.example", "https://www.facebook.com/exampleorganization?fref=ts",
                "https://www.instagram.com/exampleorganization/", "https://www.twitter.com/Example_Org_"};
        // Waits until the last button both exists and has a listener before tapping any.
        waitFor("the contacts page", () -> activity.findViewById(R.id.button4) != null
                && activity.findViewById(R.id.button4).hasOnClickListeners());
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
    }

    @Test
    public void aSectionChangeRegistersForPushAndPostsTheRegistration() throws Exception {
        // Set before start, so the registration carries this ID; the app also stores it under
        // "eMailId".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        MainActivity activity = start(testData(true));
        SharedPreferences prefs = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        waitFor("the registration", () -> registered(prefs.getString("regId", "")) != null);
        assertEquals("device-7", registered(prefs.getString("regId", "")).get("androidID"));
        assertEquals("device-7", prefs.getString("eMailId", ""));

        // With the service down the post fails, and the app says so.
        int port = server.port();
        // The port is kept so the restarted server takes the same one, which the app's URLs in
        // Utility still name.
        server.stop();
        try {
            select(activity, 2);
            // String.valueOf turns a missing toast into "null", so the wait keeps polling instead
            // of throwing.
            waitFor("the error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unexpected Error"));
        } finally {
            // Restarting in finally leaves AppHost.server running for later tests, whose serve
            // call then only reloads data.
            server = new CoreMobileServer(testData(true), port);
        }
    }
}
