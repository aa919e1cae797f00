/*
 * Shows the photos of one gallery in pages of 50, with a row of numbered toggle buttons to switch
 * pages. The JSON array arrives as the "responseString" intent extra, which Utility.connect puts
 * there for the "FOTO" callback. loadImg parses it on every page change and builds the page
 * buttons only on its first run. It then slices out the current page's "guid" URLs and sets a
 * fresh LazyAdapter on the list. The activity registers itself in Utility.mSfoglia and hides the
 * shared progress dialog once the first page is set.
 */
package com.dormero.rubik.primaclassemobile;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Gestisce la pagina di visualizzazione di una foto
 */
public class SfogliaFotoActivity extends ActionBarActivity {
    ListView list;
    LazyAdapter adapter;
    /**
     * Zero-based index of the page shown; button "1" maps to 0.
     */
    int currentPage=0;
    int pageSize=50;
    ArrayList<String> strFotogallery;
    /**
     * -1 means the page buttons are not built yet; afterwards it holds the button count, which is
     * also the range of their view IDs.
     */
    int pagesLoaded=-1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sfoglia_foto);
        Bundle b = getIntent().getExtras();
        final String responseText = b.getString("responseString");

        // Loading runs before the action bar is configured; loadImg also sets the action bar title
        // from the first item.
        loadImg(responseText);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.getInstance().mSfoglia=this;

        // The progress dialog belongs to Utility and is hidden through the main activity's UI
        // thread.
        Utility.getInstance().mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.getInstance().progDailog.hide();
            }
        });

    }

    private void creaPageSize(String responseText,int pages)
    {
        pagesLoaded=pages;
        LinearLayout fl1 = (LinearLayout) findViewById(R.id.bttPageContent);
        for (int i=0;i<pages;i++)
        {
            ToggleButton button1 = new ToggleButton(this);
            button1.setText((i+1)+"");
            button1.setTextOn((i+1)+"");
            button1.setTextOff((i+1)+"");
            // Button IDs are set to 0..pages-1 so the click handler can find every page button
            // with findViewById(i).
            button1.setId(i);
            if (i==0) button1.setChecked(true);
            button1.setMinimumWidth(0);
            button1.setWidth(50);
            button1.setBackground(this.getResources().getDrawable(R.drawable.toggle_selector));
            button1.setPadding(0, 0, 4, 0);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleButton tb = (ToggleButton)v;
                    // The page comes from the button label: tapping "3" sets currentPage to 2.
                    currentPage=Integer.parseInt("" + tb.getText())-1;
                    list.destroyDrawingCache();
                    // The old page's cached images are cleared before the list is rebuilt with the
                    // new page.
                    adapter.imageLoader.clearCache();
                    loadImg(responseText);
                    // All buttons are unchecked and the tapped one rechecked. A toggle flips its
                    // own state on click, so tapping the current page would otherwise leave no
                    // button checked.
                    for (int i=0;i<pagesLoaded;i++)
                    {
                        ToggleButton t=(ToggleButton)findViewById(i);
                        t.setChecked(false);
                    }
                    tb.setChecked(true);
                }
            });
            FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each button is shifted 32 pixels further right than the previous one.
            params.setMargins(i*32+0, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            fl1.addView(button1, params);
        }
    }

    private void loadImg(String responseText)
    {
        try
        {
            strFotogallery=null;
            JSONArray jObj = new JSONArray(responseText);
            // An empty array throws here, and the empty catch at the end swallows it, so nothing
            // is shown.
            jObj.getJSONObject(0);
            strFotogallery=new ArrayList<String>();
            if (pagesLoaded==-1)
            {
                // Ceiling of length / pageSize: 120 photos give (119 / 50) + 1 = 3 pages, and 50
                // photos give 1.
                creaPageSize(responseText, ((jObj.length() - 1) / pageSize)+1);
            }
            if (jObj.length()>0)
            {
                getSupportActionBar().setTitle(jObj.getJSONObject(0).get("titoloFotogallery").toString());
            }
            int maxFoto=jObj.length();
            Log.i("TOTAL",""+maxFoto);
            // The page end is clamped to the array length. For 120 photos on page index 2, 150 is
            // not below 120, so indices 100..119 are loaded; on page 0, indices 0..49 are loaded.
            if ((currentPage+1)*pageSize<jObj.length())
            {
                maxFoto=(currentPage+1)*pageSize;
            }
            else
            {
                maxFoto=jObj.length();
            }
            Log.i("TOTAL DA",""+currentPage*pageSize);
            Log.i("TOTAL A",""+(currentPage+1)*pageSize);
            for (int i=currentPage*pageSize;i<maxFoto;i++)
            {
                // "localhost" in each URL is replaced with Utility.replaceUrl so the device can
                // reach the host.
                strFotogallery.add(jObj.getJSONObject(i).get("guid").toString().replace("localhost", Utility.getInstance().replaceUrl));
            }

            list = (ListView) findViewById(R.id.listSfogliaFoto);
            adapter = new LazyAdapter(this, strFotogallery, true,null,null,"SINGLEFOTO",null,null);
            list.setAdapter(adapter);
        }
        catch (Exception exc)
        {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sfoglia_foto, menu);
        return true;
    }

    /**
     * Any menu item, including Up, clears the image cache and closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        list.destroyDrawingCache();
        adapter.imageLoader.clearCache();
        strFotogallery=null;
        finish();
        return super.onOptionsItemSelected(item);
    }
}
