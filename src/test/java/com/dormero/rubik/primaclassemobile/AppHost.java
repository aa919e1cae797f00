package com.dormero.rubik.primaclassemobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import coremobile.CoreMobileServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host does, against the stand-in web service in stubs/, which is started once
 * and to which the app's addresses point.
 */
class AppHost {
    /**
     * Created by the first serve and only reloaded afterwards, so every test in the JVM talks to
     * the same port.
     */
    static CoreMobileServer server;

    static {
        // Local noon, so that "today" and "tomorrow" don't depend on the hour the tests run at.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    /**
     * Must run before the activity is built, since the app reads these Utility addresses when it
     * makes its calls.
     */
    static void serve(Path data) throws IOException {
        if (server == null) {
            server = new CoreMobileServer(data, 0);
        } else {
            server.load(data);
        }
        String host = "127.0.0.1:" + server.port();
        Utility.getInstance().urlService = "http://" + host + "/CoreMobile/utils.php";
        Utility.getInstance().baseURL = "http://" + host + "/";
        Utility.getInstance().URL_NOTIFICATION = "http://" + host + "/CoreMobile/gcm.php?shareRegId=true";
        Utility.getInstance().replaceUrl = host;
    }

    /** The app's start, against the service serving the given data. */
    static MainActivity start(Path data) throws IOException {
        serve(data);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Up to 500 rounds with a 20 ms sleep each, so about 10 seconds plus idling time before it
     * gives up. Each round first runs pending main-looper tasks, so posts from background threads
     * get delivered.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static ListView loadedList(MainActivity activity, int id, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(id);
        // Waits for the exact row count, because an adapter can be set before all rows are in.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    static View row(ListView list, int position) {
        // Builds a fresh row (convertView is null), so its views show the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** The record IDs that the list's rows show, as LazyAdapter sets them on the image views. */
    static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(image(row(list, i)).getId());
        }
        return ids;
    }

    static ImageView image(View row) {
        Object holder = row.getTag();
        // A tag that is neither kind of ViewHolder throws ClassCastException.
        return holder instanceof LazyAdapter.ViewHolder ? ((LazyAdapter.ViewHolder) holder).image : ((LazyAdapterPost.ViewHolder) holder).image;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks a drawer row, as a user does: opens the drawer, taps sections 1 to 5 after the logo header. */
    static void select(MainActivity activity, int section) throws InterruptedException {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.navigation_drawer);
        drawer.openDrawer(drawerView);
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(drawerView));
        ListView menu = (ListView) activity.findViewById(R.id.listaMenu);
        // With one header view, section 1 is list position 1 and section 5 is position 5.
        int position = menu.getHeaderViewsCount() + section - 1;
        menu.performItemClick(menu.getChildAt(position), position, position);
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(drawerView));
        // The title is matched against the tapped row, so the wait ends only once the activity has
        // switched section.
        waitFor("section " + section, () -> activity.getSupportActionBar().getTitle().equals(menu.getItemAtPosition(position)));
    }

    /** Draws a second of frames, so that the drawer slides as it does on a phone. */
    private static void drawFrames(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each, about 960 ms in all.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    /** Taps a row's image and answers the screen that the app then starts. */
    static Intent tapImage(View row) throws InterruptedException {
        image(row).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in the
        // array the lambda can write to.
        waitFor("a screen started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the stand-in service's image (120x80) in the view. */
    static void waitForServedImage(ImageView image) throws InterruptedException {
        // A width of 120 tells the served image apart from the logo placeholder.
        waitFor("the served image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
    }

    /** The registration the service holds for regId, or null. */
    static Map<String, String> registered(String regId) {
        // Iterated under the list's lock, because the server may add to it while a test is
        // waiting.
        synchronized (server.registrations) {
            for (Map<String, String> registration : server.registrations) {
                // Before the app stores a regId, this looks for a registration whose regId is "".
                if (registration.get("regId").equals(regId)) {
                    return registration;
                }
            }
        }
        return null;
    }

    static String day(int fromToday) {
        // Day-month-year with leading zeros; day(-3) is three days ago.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /**
     * Events 1 today, 2 tomorrow, 3 in five days, 4 in twenty, 5 three days past and 6 with no
     * valid date; gallery 20 with 60 photos; locations 30 (at "lat,lon") and 31 (at a street); news
     * 40 (long) and 41.
     */
    static Path testData(boolean withEvents) throws IOException {
        List<String> lines = new ArrayList<>();
        if (withEvents) {
            // Entry i holds the date of event i + 1, so the event IDs match the list above.
            String[] dates = {day(0), day(1), day(5), day(20), day(-3), "da definire"};
            for (int id = 1; id <= dates.length; id++) {
                post(lines, id, "event", 0, "Evento " + id, "Riassunto " + id, "Testo " + id);
                meta(lines, id, "clx_event_start_date", dates[id - 1]);
                meta(lines, id, "clx_event_address", "45.4642,9.19");
            }
        }
        post(lines, 20, "fotogallery", 0, "Inaugurazione", "", "");
        // 60 attachments, IDs 1000 to 1059, all with parent 20, which fill one page of 50 and one
        // of 10.
        for (int photo = 1000; photo < 1060; photo++) {
            post(lines, photo, "attachment", 20, "", "", "");
        }
        post(lines, 30, "location", 0, "La Sala", "", "[caption id=\"7\"] La sala grande$Capienza 500");
        // Unlike the events, this address has a space after the comma.
        meta(lines, 30, "clx_event_address", "45.4642, 9.19");
        post(lines, 31, "location", 0, "La Terrazza", "", "La terrazza");
        meta(lines, 31, "clx_event_address", "Via Roma 1, Milano");
        // 50 times 9 characters gives 450, longer than the 300 the news row shows.
        post(lines, 40, "post", 0, "Nuova stagione", "", "[caption id=\"1\"] " + "Novita'. ".repeat(50));
        post(lines, 41, "post", 0, "Orari", "", "Apriamo alle 22:30.");
        Path file = Files.createTempFile("data", ".tsv");
        Files.write(file, lines);
        return file;
    }

    /** A post, with an image of its own as its thumbnail (attachments are images themselves). */
    private static void post(List<String> lines, int id, String type, int parent, String title, String excerpt, String content) {
        // Every non-attachment gets its thumbnail at id + 5000, so gallery 20 uses attachment
        // 5020. No such ID collides with the photo IDs 1000 to 1059.
        boolean image = type.equals("attachment");
        if (!image) {
            post(lines, id + 5000, "attachment", 0, "", "", "");
            meta(lines, id, "_thumbnail_id", "" + (id + 5000));
        }
        // The columns are kind, ID, type, parent, date, title, excerpt, content and image url;
        // only attachments carry a url. The day is 1 + id % 9, always a single digit, so news 40
        // gets day 05.
        lines.add(String.join("\t", "post", "" + id, type, "" + parent, "2026-01-0" + (1 + id % 9), title, excerpt, content,
                image ? "http://localhost/img/" + id + ".png" : ""));
    }

    private static void meta(List<String> lines, int id, String key, String value) {
        lines.add(String.join("\t", "meta", "" + id, key, value));
    }
}
