package com.dormero.rubik.primaclassemobile;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader delle news: il tocco sull'immagine apre il dettaglio della news con l'ID dato.
 */
public class ImageLoaderPost extends ImageLoader {

    public ImageLoaderPost(Context context) {
        super(context);
    }

    /**
     * The id is set first, because the tap sends the view's id as the news ID.
     */
    public void DisplayImage(String url, Activity activity, ImageView imageView, int id) {
        imageView.setId(id);
        DisplayImage(url, activity, imageView, "NEWS", null);
    }
}
