/*
 * Shows list images and wires their taps to detail requests. DisplayImage puts a cached bitmap
 * straight into the view, or shows the logo and queues a download on a three-thread pool. The
 * worker caches the bitmap and posts back to the main thread, where it is set only if the view's
 * tag still holds that url. The same call then, by data type, installs a click listener that opens
 * a progress dialog and asks Utility for the record whose ID is the view's id. The cache is shared
 * by all calls on one instance, and stopThread ends the pool, so it belongs after the last
 * DisplayImage.
 */
package com.dormero.rubik.primaclassemobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carica le immagini delle liste fuori dal thread UI e le tiene in cache; il tocco su un'immagine
 * chiede al servizio il dettaglio, che Utility apre quando la risposta arriva.
 */
public class ImageLoader {
    /**
     * Keyed by url and synchronized because workers write it while the main thread reads it; only
     * clearCache removes entries.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper so the ImageView is only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * Il tag dell'ImageView contiene l'url da mostrare: un'immagine arrivata per una riga
     * riciclata nel frattempo viene scartata. L'id della view è l'ID del record.
     */
    public void DisplayImage(final String url, Activity activity, final ImageView imageView, String dataType, String singleDataEvento) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The logo covers a recycled view until its own image arrives.
            imageView.setImageResource(R.drawable.logo);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap loaded = download(url);
                    // On failure nothing is cached and the logo stays, so the next DisplayImage
                    // for this url tries again.
                    if (loaded == null) {
                        return;
                    }
                    cache.put(url, loaded);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A view whose tag was never set to the url gets nothing here, though
                            // the bitmap is still cached for the next call.
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(loaded);
                            }
                        }
                    });
                }
            });
        }

        // Any other data type, null included, leaves the view's click listener as it was.
        if ("EVENTI".equals(dataType)) {
            openOnTap(activity, imageView, "getDettaglio", "DETTAGLIOEVENTO");
        } else if ("FOTOGALLERY".equals(dataType)) {
            openOnTap(activity, imageView, "getFoto", "FOTO");
        } else if ("LOCATIONS".equals(dataType)) {
            openOnTap(activity, imageView, "getDettaglio", "LOCATIONS");
        } else if ("NEWS".equals(dataType)) {
            openOnTap(activity, imageView, "getDettaglio", "DETTAGLIONEWS");
        }
    }

    private void openOnTap(final Activity activity, ImageView imageView, final String action, final String callback) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Le schermate di dettaglio chiudono questo dialog quando si aprono.
                Utility.getInstance().progDailog = ProgressDialog.show(activity, "", "Caricamento...");
                // The ID is read from the view at tap time, so a view with id 30 sends "id=30".
                Utility.getInstance().makeACall(action, "id=" + v.getId(), callback, ImageLoader.this);
            }
        });
    }

    /**
     * Returns null on an IOException; BitmapFactory also returns null for data it cannot decode.
     * The finally closes the stream even when decoding throws.
     */
    private Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("IMAGELOADER", url + ": " + e);
            return null;
        }
    }

    public void clearCache() {
        cache.clear();
    }

    public void stopThread() {
        // shutdownNow interrupts running downloads and drops queued ones; a later cache miss in
        // DisplayImage would have its submit rejected.
        executor.shutdownNow();
    }
}
