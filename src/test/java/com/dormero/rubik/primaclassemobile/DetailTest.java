/*
 * Drives the detail screens from the list rows. Each test starts the app on the service data from
 * testData, picks a section, taps a row's image and builds the activity that the tap started.
 * openDetail checks that the intent targets EventDetailActivity with a metadata extra equal to the
 * callback name ImageLoader chose for the data type, so one detail screen serves events, locations
 * and news. The checks then cover titles, texts, the map and call button, the photo pager and the
 * intents the event screen sends.
 */
package com.dormero.rubik.primaclassemobile;

import static com.dormero.rubik.primaclassemobile.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * metadata is the screen's mode: "DETTAGLIOEVENTO", "LOCATIONS" or "DETTAGLIONEWS" in these
     * tests.
     */
    private static EventDetailActivity openDetail(View row, String metadata) throws Exception {
        Intent intent = tapImage(row);
        assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(metadata, intent.getStringExtra("metadata"));
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aGalleryOpensItsPhotosFiftyAPage() throws Exception {
        MainActivity activity = start(testData(true));
        select(activity, 2);
        ListView galleries = loadedList(activity, R.id.listArticle, 1);
        // The list shows the gallery title in capitals, while the photo screen shows it in its
        // stored case.
        assertEquals("INAUGURAZIONE", text(row(galleries, 0), R.id.text));
        Intent intent = tapImage(row(galleries, 0));
        assertEquals(SfogliaFotoActivity.class.getName(), intent.getComponent().getClassName());

        SfogliaFotoActivity photos = Robolectric.buildActivity(SfogliaFotoActivity.class, intent).setup().get();
        assertEquals("Inaugurazione", photos.getSupportActionBar().getTitle());
        LinearLayout pages = (LinearLayout) photos.findViewById(R.id.bttPageContent);
        ListView list = (ListView) photos.findViewById(R.id.listSfogliaFoto);
        // Gallery 20 has 60 photos and a page holds 50, so there are two page buttons, 50 rows on
        // the first page and 60 - 50 = 10 on the second.
        assertEquals(2, pages.getChildCount());
        assertEquals(50, list.getAdapter().getCount());
        pages.getChildAt(1).performClick();
        assertEquals(10, list.getAdapter().getCount());
        // Photos 1000 to 1059 come in order, so page two opens with photo 1050. The data stores
        // its URL at localhost, while the tag carries the service host.
        assertEquals("http://" + Utility.getInstance().replaceUrl + "/img/1050.png", image(row(list, 0)).getTag());
        // The page toggles act as one choice: only the shown page is checked.
        assertFalse(((ToggleButton) pages.getChildAt(0)).isChecked());
        assertTrue(((ToggleButton) pages.getChildAt(1)).isChecked());

        shadowOf(photos).clickMenuItem(android.R.id.home);
        assertTrue(photos.isFinishing());
    }

    @Test
    public void aLocationShowsItsTextImageAndMapWithoutCallButton() throws Exception {
        MainActivity activity = start(testData(true));
        select(activity, 3);
        ListView list = loadedList(activity, R.id.listArticle, 2);

        // Row 0 is location 30, whose address "45.4642, 9.19" counts as a coordinate pair despite
        // the space.
        EventDetailActivity detail = openDetail(row(list, 0), "LOCATIONS");
        assertEquals("La Sala", detail.getSupportActionBar().getTitle());
        // Shortcodes are stripped and the text ends at the first "$".
        assertEquals("La sala grande", text(detail.getWindow().getDecorView(), R.id.textView13));
        waitForServedImage((ImageView) detail.findViewById(R.id.imageView2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.map).getVisibility());
        // The call button is hidden on a location's screen.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.button).getVisibility());

        // A street address is no "lat,lon": no map.
        detail = openDetail(row(list, 1), "LOCATIONS");
        assertEquals("La Terrazza", detail.getSupportActionBar().getTitle());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.map).getVisibility());
    }

    @Test
    public void newsRowsShowTitleDateAndSummaryAndOpenTheirDetail() throws Exception {
        MainActivity activity = start(testData(true));
        select(activity, 4);
        ListView list = loadedList(activity, R.id.listArticle, 2);
        View row = row(list, 0);
        assertEquals("NUOVA STAGIONE", text(row, R.id.text));
        // The date is the post's own: 2026-01-0 followed by 1 + 40 % 9 = 5, with "Scritto il" in
        // front.
        assertEquals("Scritto il 2026-01-05", text(row, R.id.textSubtitle));
        // The content is 50 copies of a 9-character phrase, 450 characters once the caption
        // shortcode and its space are gone; the row keeps the first 300 and adds "...".
        assertEquals("Novita'. ".repeat(50).substring(0, 300) + "...", text(row, R.id.textView7));
        // News 41 is short, so it appears whole, without the ellipsis.
        assertEquals("Apriamo alle 22:30.", text(row(list, 1), R.id.textView7));

        EventDetailActivity detail = openDetail(row, "DETTAGLIONEWS");
        assertEquals("Nuova stagione", detail.getSupportActionBar().getTitle());
        assertEquals("Scritto il 2026-01-05", text(detail.getWindow().getDecorView(), R.id.textView9));
    }

    @Test
    public void anEventShowsItsCountdownAndSendsCalendarAndCallIntents() throws Exception {
        MainActivity activity = start(testData(true));
        ListView list = loadedList(activity, R.id.list, 6);

        // Row 1 is event 2, dated tomorrow.
        EventDetailActivity detail = openDetail(row(list, 1), "DETTAGLIOEVENTO");
        View screen = detail.getWindow().getDecorView();
        assertEquals("Evento 2", text(screen, R.id.textView8));
        assertEquals("Riassunto 2", text(screen, R.id.textView13));
        assertEquals(day(1), text(screen, R.id.textView9));
        assertEquals("L'evento \u00e8 DOMANI!", text(screen, R.id.textView10));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.map).getVisibility());
        // The address row shows the place label.
        assertEquals("45.4642,9.19", text(screen, R.id.textView11));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textView11).getVisibility());

        detail.findViewById(R.id.bttCalendar).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Evento 2", calendar.getStringExtra(CalendarContract.Events.TITLE));
        ZoneId zone = ZoneId.systemDefault();
        // The calendar entry runs from 23:00 on the event day to 04:00 the day after, in the
        // default zone that AppHost set.
        assertEquals(LocalDate.now().plusDays(1).atTime(23, 0).atZone(zone).toInstant().toEpochMilli(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(LocalDate.now().plusDays(2).atTime(4, 0).atZone(zone).toInstant().toEpochMilli(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        detail.findViewById(R.id.button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+390000000000", call.getDataString());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        // Event 1 is today and event 3 is five days out, giving the two other countdown texts.
        assertEquals("L'evento \u00e8 OGGI!", text(openDetail(row(list, 0), "DETTAGLIOEVENTO").getWindow().getDecorView(), R.id.textView10));
        assertEquals("5 gg all'evento", text(openDetail(row(list, 2), "DETTAGLIOEVENTO").getWindow().getDecorView(), R.id.textView10));
        // A past event has no countdown.
        assertEquals(View.INVISIBLE, openDetail(row(list, 4), "DETTAGLIOEVENTO").findViewById(R.id.textView10).getVisibility());
    }
}
