/*
 * Shows a static contacts screen. onCreateView inflates the layout and restores the saved
 * position. onStart, once the layout is attached, applies the shared custom font to seven text
 * views and wires four image buttons, each of which opens a fixed web address through ACTION_VIEW.
 * All views are found through the activity kept in Utility, so they must already be in that
 * activity's hierarchy when onStart runs.
 */
package com.dormero.rubik.primaclassemobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class ContattiFragment extends Fragment {
    final static String ARG_POSITION = "position";

    /**
     * A value of -1 means nothing is saved; here the value is only restored and saved again, never
     * changed.
     */
    int mCurrentPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If activity recreated (such as from screen rotate), restore
        // the previous article selection set by onSaveInstanceState().
        if (savedInstanceState != null) {
            // getInt returns 0, not -1, if a non-null bundle lacks the key.
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.contatti_view, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        // onStart is a good place to do this because the layout has already been
        // applied to the fragment.
        Bundle args = getArguments();
        // Arguments win over a restored position; with neither, updateArticleView is not called.
        if (args != null) {
            // Set article based on argument passed in
            updateArticleView(args.getInt(ARG_POSITION));
        } else if (mCurrentPosition != -1) {
            // Set article based on saved instance state defined during onCreateView
            updateArticleView(mCurrentPosition);
        }

        //inizializzo font e codice pulsanti
        TextView tv;

        // findViewById returns null if the id is not in the activity's current layout, and
        // setTypeface would then throw, so this block relies on contatti_view being attached.
        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView);
        tv.setTypeface(Utility.getInstance().custom_font);

        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView2);
        tv.setTypeface(Utility.getInstance().custom_font);


        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView3);
        tv.setTypeface(Utility.getInstance().custom_font);

        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView4);
        tv.setTypeface(Utility.getInstance().custom_font);

        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView5);
        tv.setTypeface(Utility.getInstance().custom_font);

        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView6);
        tv.setTypeface(Utility.getInstance().custom_font);

        tv = (TextView)Utility.getInstance().mAct.findViewById(R.id.textView7);
        tv.setTypeface(Utility.getInstance().custom_font);

        // The same variable is reused for every button; each anonymous listener captures only its
        // own URL string, not ib.
        ImageButton ib;

        ib = (ImageButton)Utility.getInstance().mAct.findViewById(R.id.imageViewRubik);

        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://www.studio.example";
                // ACTION_VIEW with an http(s) URI lets the system pick a browser or a matching
                // app, and startActivity throws ActivityNotFoundException if none can handle it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        // The Facebook, Instagram and Twitter buttons follow the same pattern, each with its own
        // fixed page address.
        ib = (ImageButton)Utility.getInstance().mAct.findViewById(R.id.bttFacebook);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "https://www.facebook.com/exampleorganization?fref=ts";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        ib = (ImageButton)Utility.getInstance().mAct.findViewById(R.id.button5);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "https://www.instagram.com/exampleorganization/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        ib = (ImageButton)Utility.getInstance().mAct.findViewById(R.id.button4);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "https://www.twitter.com/Example_Org_";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

    }




    public void updateArticleView(int position) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current article selection in case we need to recreate the fragment
        outState.putInt(ARG_POSITION, mCurrentPosition);
    }


}
