package com.dormero.rubik.primaclassemobile;

import static com.dormero.rubik.primaclassemobile.AppHost.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start for a person to look at, not a test (the test run leaves it out): MainActivity
 * launched by Robolectric against the stand-in web service with the data shipped in stubs/service,
 * printing what the start screen holds. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void showStartScreen() throws Exception {
        // Relative to the working directory, the project root under mvn.
        MainActivity activity = start(Path.of("stubs/service/coremobile/data.tsv"));
        ListView events = (ListView) activity.findViewById(R.id.list);
        // Waits only for an adapter, since the row count depends on the data shipped in the file.
        waitFor("the events", () -> events.getAdapter() != null);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ListView menu = (ListView) activity.findViewById(R.id.listaMenu);
        // Starts after the header views, so only the five sections are printed.
        for (int i = menu.getHeaderViewsCount(); i < menu.getCount(); i++) {
            System.out.println("Drawer: " + menu.getItemAtPosition(i));
        }
        for (int id : new int[]{R.id.toggleButtonOggi, R.id.toggleButtonDomani, R.id.toggleQuestaSettimana, R.id.toggleQuestoMese}) {
            System.out.println("Toggle: " + ((TextView) activity.findViewById(id)).getText());
        }
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            View row = row(events, i);
            // The tag is the image url, and the id is the record ID.
            System.out.println("Event row: ID " + image(row).getId() + ", image " + image(row).getTag());
        }
        System.out.println("Spinner: " + (activity.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
