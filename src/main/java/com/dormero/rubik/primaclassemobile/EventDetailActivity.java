/*
 * Shows the detail screen for one event, news item or location from a JSON response passed in the
 * starting intent. loadDettagli reads the title and type-specific text from the first element. It
 * then matches every element on meta_key to fill in the date countdown, the address and map,
 * coordinates taken from a map link, and the thumbnail and body text. The parsed dates and the
 * title are kept in fields for the calendar button's insert intent. The map is created once, on
 * the first coordinates found, and the thumbnail is fetched by an AsyncTask.
 */
package com.dormero.rubik.primaclassemobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class EventDetailActivity extends ActionBarActivity {
	private GoogleMap mMap;
    private String location;
    private String description;
    private String title;


    /**
     * The start date is kept as day of month, zero-based month (as Date.getMonth returns it) and
     * four-digit year, and is passed to GregorianCalendar in reverse order.
     */
    private int gInizio;
    private int mInizio;
    private int aInizio;

    /**
     * The end is the start day plus one in the same month and year; GregorianCalendar is lenient
     * by default, so day 32 of a 31-day month rolls over to day 1 of the next month.
     */
    private int gFine;
    private int mFine;
    private int aFine;

    /**
     * This is the screen tag from the intent; DETTAGLIOEVENTO, DETTAGLIONEWS and LOCATIONS are the
     * values compared below.
     */
    private String metadata = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		
        Bundle b = getIntent().getExtras();
        String responseText = b.getString("responseString");
        // metadata must be assigned before loadDettagli, which compares it against each screen
        // type.
        metadata = b.getString("metadata"); //DETTAGLIOEVENTO

        loadDettagli(responseText);
         // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txt;
        txt=(TextView)findViewById(R.id.textView8);
        txt.setTypeface(Utility.getInstance().custom_font);
        txt=(TextView)findViewById(R.id.textView9);
        txt.setTypeface(Utility.getInstance().custom_font);
        txt=(TextView)findViewById(R.id.textView10); //countdown
        txt.setTypeface(Utility.getInstance().custom_font);
        txt=(TextView)findViewById(R.id.textView11);
        txt.setTypeface(Utility.getInstance().custom_font);
        txt=(TextView)findViewById(R.id.textView12);
        txt.setTypeface(Utility.getInstance().custom_font);
        txt=(TextView)findViewById(R.id.textView13);
        txt.setTypeface(Utility.getInstance().custom_font);
        txt=(TextView)findViewById(R.id.button);
        txt.setTypeface(Utility.getInstance().custom_font);


        ImageButton ib = (ImageButton)findViewById(R.id.bttCalendar);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addEventToCalendar();
            }
        });

        Button tv;
        tv=(Button)findViewById(R.id.button);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+390000000000"));
                startActivity(intent);
            }
        });
        // Locations hide the call button but keep its space, because an INVISIBLE view still takes
        // part in layout.
        if ("LOCATIONS".equals(metadata)){
            tv.setVisibility(View.INVISIBLE);
        }

        // Hides Utility's progress dialog, if one exists, once the details are laid out.
        if (Utility.getInstance().progDailog != null){
            Utility.getInstance().progDailog.hide();
        }


	}

    /**
     * The map is fetched only while mMap is null, so only the first pair of coordinates gets a
     * marker and later calls do nothing. If getMap returns null, mMap stays null and the next call
     * tries again.
     */
    private void setUpMapIfNeeded(double Lat,double Lon) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the mMap from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap(Lat,Lon);
            }
        }
    }

    /**
     * Opens an insert screen prefilled with the title, location, description and the start and end
     * fields, where the user confirms the entry.
     */
    private void addEventToCalendar() {


        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);

        // The start is 23:00 on the event date; the end is 04:00 of the day after.
        GregorianCalendar calDate = new GregorianCalendar(aInizio, mInizio , gInizio, 23, 0);
        // For example, a start of day 10, month index 5 gives 23:00 on that day and 04:00 on day
        // 11, both in the device's default time zone.
        GregorianCalendar calDateStop = new GregorianCalendar(aFine, mFine , gFine, 4, 0);

        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calDate.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calDateStop.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
        intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        startActivity(intent);
    }

    private void setUpMap(double Lat,double Lon) {
        // The marker title is the action bar title, which loadDettagli sets from titoloEvento
        // before any coordinates are read.
        mMap.addMarker(new MarkerOptions().position(new LatLng(Lat, Lon)).title(getSupportActionBar().getTitle()+""));
        // Centres the camera on the marker at zoom 16 without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Lat, Lon), 16f));
    }




    /**
     * Opens the web share page with url appended, unchanged, as the u parameter; any exception,
     * such as no app to handle the intent, is swallowed.
     */
    public void shareFacebook(String url) {
        try {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;

            Intent webintent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(webintent);

        } catch (Exception e) {

        }
    }

    /**
     * Geocodes a free-text address, asks for up to five matches and uses the first. Returns null
     * when the geocoder gives a null list or on any exception, including an empty list, where
     * get(0) throws.
     */
    public LatLng getLocationFromAddress(String strAddress){

        Geocoder coder = new Geocoder(Utility.getInstance().mAct);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }

            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            p1 = new LatLng(location.getLatitude(), location.getLongitude() );

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;
    }


    /**
     * Fills every view from the response. An exception that escapes the inner try blocks stops
     * processing at that element and keeps what was already set, while the button alignment at the
     * end still runs.
     */
    private void loadDettagli(String responseText)  {
        ImageButton ib = (ImageButton)findViewById(R.id.bttCalendar);
        // The calendar button stays hidden unless a start date row is found, and the address label
        // stays hidden unless an address row with two comma-separated parts is found.
        ib.setVisibility(View.INVISIBLE);

        Boolean hasDate = false;

        TextView txtLuogo =  (TextView)findViewById(R.id.textView11);
        txtLuogo.setVisibility(View.INVISIBLE);
        try {
            JSONArray jObj = new JSONArray(responseText);

            // This throws on an empty array, so an empty response skips straight to the final
            // layout step.
            jObj.getJSONObject(0);
            if (jObj.length() > 0) {
                getSupportActionBar().setTitle(jObj.getJSONObject(0).get("titoloEvento").toString());
                title = jObj.getJSONObject(0).get("titoloEvento").toString();

                ((TextView)findViewById(R.id.textView8)).setText(jObj.getJSONObject(0).get("titoloEvento").toString());

                if ( metadata.equals("DETTAGLIOEVENTO") ) {
                    ((TextView)findViewById(R.id.textView13)).setText(jObj.getJSONObject(0).get("riassunto").toString());
                }


                if ( metadata.equals("DETTAGLIONEWS") ) {
                    ((TextView)findViewById(R.id.textView9)).setText("Scritto il " + jObj.getJSONObject(0).get("dataNews").toString());
                    findViewById(R.id.textView10).setVisibility(View.INVISIBLE);
                    ((TextView)findViewById(R.id.textView9)).setTextSize(16);
                    View fMap = findViewById(R.id.map);
                    fMap.setVisibility(View.INVISIBLE);
                }
            }

            if ( metadata.equals("LOCATIONS") ) {
                findViewById(R.id.textView10).setVisibility(View.INVISIBLE);
                findViewById(R.id.textView9).setVisibility(View.INVISIBLE);
            }

            // Each element is a metadata row matched on meta_key; with org.json, an element
            // without meta_key throws from get and ends the loop.
            for (int i= 0; i <  jObj.length(); i++) {

                if (jObj.getJSONObject(i).get("meta_key").toString().equals("clx_event_start_date")) {

                    //converto la data testuale (dd-MM-yyyy) in data
                    String dateEvent = jObj.getJSONObject(i).get("meta_value").toString();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                    // If the date does not parse, convertedDate keeps the current time, so the
                    // countdown reads as today.
                    Date convertedDate = new Date();
                    Date oggiDate = new Date();
                    try {
                        convertedDate = dateFormat.parse(dateEvent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    long diffDay=Utility.getDifferenceDay(oggiDate,convertedDate);

                    Log.i("DETTAGLIO", "COUNTDOWN:"+Utility.getDifferenceDay(oggiDate,convertedDate));
                    Log.i("DETTAGLIO", "COUNTDOWN 2:"+diffDay);

                    String testoCountDown="";


                    // A negative difference hides the countdown. A difference of 0 or 1 gets the
                    // today or tomorrow message, and larger values print the count, so 5 gives "5
                    // gg all'evento". hasDate is set only for values that are not negative.
                    if (diffDay < 0) {
                        TextView txt = (TextView)findViewById(R.id.textView10);
                        txt.setVisibility(View.INVISIBLE);
                    } else {

                        if (diffDay == 0) {
                            testoCountDown = "L'evento \u00e8 OGGI!";
                        } else if (diffDay ==1){
                            testoCountDown = "L'evento \u00e8 DOMANI!";
                        }   else   {
                            testoCountDown = diffDay +" gg all'evento";
                        }
                        hasDate = true;
                    }

                    ((TextView)findViewById(R.id.textView10)).setText(testoCountDown);


                    ((TextView)findViewById(R.id.textView9)).setText(jObj.getJSONObject(i).get("meta_value").toString());
                    Log.i("COUNTDOWN", "SETTO VISIBILE");

                    // The calendar button is shown for any start date, past or future.
                    ib.setVisibility(View.VISIBLE);


                    DateFormat.format("yyyy", convertedDate);


                    gInizio = convertedDate.getDate();
                    mInizio =convertedDate.getMonth();
                    // The year is obtained by formatting with yyyy and parsing the four digits
                    // back to an int.
                    aInizio =Integer.parseInt((DateFormat.format("yyyy", convertedDate))+"");


                    Log.i("COUNTDOWN", gInizio+"-"+mInizio+"-"+aInizio);

                    gFine= convertedDate.getDate()+1;
                    mFine =convertedDate.getMonth();
                    aFine =Integer.parseInt((DateFormat.format("yyyy", convertedDate))+"");

                }

                if (jObj.getJSONObject(i).get("meta_key").toString().equals("clx_event_address")) {

                    //GESTIONE MAPPA QUI

                    try {
                        // The address value is expected as "lat, lon": the first two
                        // comma-separated tokens are trimmed and parsed, and a missing token or a
                        // non-number throws and hides the map instead.
                        StringTokenizer tokens = new StringTokenizer(jObj.getJSONObject(i).get("meta_value").toString(), ",");

                        String Lat = tokens.nextToken();
                        String Lon = tokens.nextToken();



                        ((TextView)findViewById(R.id.textView11)).setText(jObj.getJSONObject(i).get("meta_value").toString());
                        txtLuogo.setVisibility(View.VISIBLE);

                        setUpMapIfNeeded(Double.parseDouble(Lat.trim()), Double.parseDouble(Lon.trim()));
                        // These are cleared only here, so the calendar intent gets empty strings
                        // once an address row is processed, and null otherwise.
                        description="";
                        location="";
                    } catch (Exception ex) {
                        View fMap = findViewById(R.id.map);
                        fMap.setVisibility(View.INVISIBLE);
                    }

                }

                if (jObj.getJSONObject(i).get("meta_key").toString().equals("clx_artist_social")) {

                    // coordinate estratte dal link della mappa (".../@lat,lon,.../")
                    try {

                            // Coordinates are cut from a map link between "/@" and the next "/".
                            // For .../@45.46,9.19,15z/... the slice is 45.46,9.19,15z, and its
                            // first two tokens become latitude and longitude. Any failure hides
                            // the map.
                            int indexPos = jObj.getJSONObject(i).get("meta_value").toString().indexOf("/@");
                            int stopIndexPos =  jObj.getJSONObject(i).get("meta_value").toString().indexOf("/",indexPos+1);

                            String datoGrezzo = jObj.getJSONObject(i).get("meta_value").toString().substring(indexPos+2,stopIndexPos);

                            StringTokenizer tokens = new StringTokenizer(datoGrezzo, ",");

                            double Lat = Double.parseDouble(tokens.nextToken());
                            double Lon = Double.parseDouble(tokens.nextToken());

                            setUpMapIfNeeded(Lat, Lon);


                    } catch (Exception ex) {
                        View fMap = findViewById(R.id.map);
                        fMap.setVisibility(View.INVISIBLE);
                    }

                }



                if (jObj.getJSONObject(i).get("meta_key").toString().equals("_thumbnail_id")) {


                    // The thumbnail URL gets the same localhost replacement used for list images.
                    String img =  jObj.getJSONObject(i).get("img").toString().replace("localhost",Utility.getInstance().replaceUrl);



                    // The download runs off the UI thread, and the image view is filled when it
                    // finishes.
                    new EventDetailActivity.DownloadImageTask((ImageView)findViewById(R.id.imageView2))
                            .execute(img);

                    if ( metadata.equals("LOCATIONS") || metadata.equals("DETTAGLIONEWS")) {

                        // Bracketed tags are removed with one following space, so "[gallery] Text"
                        // becomes "Text". Only the part before the first $ is shown, rendered as
                        // HTML.
                        String content = jObj.getJSONObject(i).get("content").toString().replaceAll("\\[.*?\\] ?", "").trim();


                        StringTokenizer tokens = new StringTokenizer(content, "$");

                        content = tokens.hasMoreTokens() ? tokens.nextToken() : "";

                        if (content.equals("") && tokens.hasMoreTokens()) {
                            content =  tokens.nextToken();
                        }

                        ((TextView)findViewById(R.id.textView13)).setText(Html.fromHtml(content));
                    }


                }





            }

        } catch (Exception ex) {
        }

        // Without a usable date, the call button is aligned to the parent's right edge.
        if (!hasDate) {
            Button b = (Button)findViewById(R.id.button);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

            b.setLayoutParams(params);

        }


    }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_event_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Respond to the action bar's Up/Home button
        try{
            int id = item.getItemId();
           
            Log.i("ID LOG", id+"");

        } catch (Exception e) {
            Log.i("ERRORE ID", "");
        }

        // Any menu item, Up included, closes the activity; the id is only logged.
        finish();

		
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Downloads one image and sets it on the given view; doInBackground returns null on any error,
	 * and setImageBitmap(null) then clears the view.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    protected Bitmap doInBackground(String... urls) {
	        // Only the first URL passed to execute is used.
	        String urldisplay = urls[0];
	        Bitmap mIcon11 = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e+"");
	            e.printStackTrace();
	        }
	        return mIcon11;
	    }

	    protected void onPostExecute(Bitmap result) {
	        bmImage.setImageBitmap(result);
	    }
	}
}
