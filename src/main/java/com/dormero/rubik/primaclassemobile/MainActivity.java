/*
 * Hosts the navigation drawer and the event list. onCreate loads the font and screen size into the
 * shared Utility singleton, wires the drawer and four period toggles, and starts the first events
 * request through Utility.makeACall. A drawer selection puts a PlaceholderFragment into the
 * container, and its onAttach calls onSectionAttached. That method shows the event list or swaps
 * in a cached fragment, recolors the drawer rows and then registers the device for cloud
 * messaging. Registration runs on a background task, stores the id in preferences and posts it to
 * the app server.
 */
package com.dormero.rubik.primaclassemobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	LazyAdapter adapter;
	private ProgressBar spinner;
	private ArticleFragment afFotogallery;
	private ArticleFragment afLocations;
	private PostFragment afPost;
	private ContattiFragment afContatti;
	public ImageView imageView;
	/**
	 * Cleared by the first restoreActionBar, so the logo header is added and row 1 highlighted
	 * only once.
	 */
	private boolean firstOpen = true;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;
	ListView list;
	RequestParams params = new RequestParams();
	GoogleCloudMessaging gcmObj;
	String regId = "";
	/**
	 * Offset added to the section number in onSectionAttached; restoreActionBar sets it to 1 when
	 * it throws, moving every section to the next case.
	 */
	int startIdxMenu = 0;
	public static final String REG_ID = "regId";
    public static final String EMAIL_ID = "eMailId";
    
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000; 
    
    /**
     * Clears the cache of adapter's image loader and asks the list to redraw its rows.
     */
    public  View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();
        }
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Starts as the activity title; onSectionAttached replaces it per section and
        // restoreActionBar shows it.
        mTitle = getTitle();
        
        //CARICO FONT
		  		Utility.getInstance().custom_font = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
		
		//Setto gli attributi 
        Display display = getWindowManager().getDefaultDisplay();
        // Stores the default display's size in pixels in the Utility singleton.
        Utility.getInstance().wScreen = display.getWidth();  // deprecated
        Utility.getInstance().hScreen = display.getHeight();  // deprecated
        Utility.getInstance().context = getApplicationContext();
        // Needs the drawer fragment found above plus the drawer layout; drawer selections start
        // arriving through onNavigationDrawerItemSelected.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // Hands the list and adapter fields to Utility as they stand here; onDestroy later reads
        // them back from Utility.
        Utility.getInstance().list = list;
        Utility.getInstance().adapter = adapter;
        Utility.getInstance().mAct = this;
        
        // The spinner is shared through Utility as well as kept in this activity.
        spinner=(ProgressBar)findViewById(R.id.progressBar1);
        Utility.getInstance().spinner = spinner;
        Utility.getInstance().ndf = mNavigationDrawerFragment;
        
        
        //FINE
        //MAIN CODE
        startLoading();
		//END MAIN CODE
		//INIZIO BOTTONI
        imageView = new ImageView(this);
        // Built now but added as the drawer list's header only in restoreActionBar.
        imageView.setImageResource(R.drawable.logo); 
        imageView.setPadding(0,0,0,20);
		
		
		((ToggleButton) findViewById(R.id.toggleButtonOggi)).setText("Oggi");
		((ToggleButton) findViewById(R.id.toggleButtonOggi)).setTextOff("Oggi");
		((ToggleButton) findViewById(R.id.toggleButtonOggi)).setTextOn("Oggi");
		((ToggleButton) findViewById(R.id.toggleButtonDomani)).setText("Domani");
		((ToggleButton) findViewById(R.id.toggleButtonDomani)).setTextOff("Domani");
		((ToggleButton) findViewById(R.id.toggleButtonDomani)).setTextOn("Domani");
		((ToggleButton) findViewById(R.id.toggleQuestaSettimana)).setText("In Settimana");
		((ToggleButton) findViewById(R.id.toggleQuestaSettimana)).setTextOff("In Settimana");
		((ToggleButton) findViewById(R.id.toggleQuestaSettimana)).setTextOn("In Settimana");
		((ToggleButton) findViewById(R.id.toggleQuestoMese)).setText("Nel Mese");
		((ToggleButton) findViewById(R.id.toggleQuestoMese)).setTextOff("Nel Mese");
		((ToggleButton) findViewById(R.id.toggleQuestoMese)).setTextOn("Nel Mese");
		((ToggleButton) findViewById(R.id.toggleQuestoMese)).setTypeface(Utility.getInstance().custom_font);
		((ToggleButton) findViewById(R.id.toggleButtonOggi)).setTypeface(Utility.getInstance().custom_font);
		((ToggleButton) findViewById(R.id.toggleButtonDomani)).setTypeface(Utility.getInstance().custom_font);
		((ToggleButton) findViewById(R.id.toggleQuestaSettimana)).setTypeface(Utility.getInstance().custom_font);
		// All four toggles send the same getEventi/EVENTI request. Inside each anonymous listener,
		// this is the listener, not the activity, and that is what makeACall receives as its last
		// argument.
		ToggleButton bOggi = (ToggleButton) findViewById(R.id.toggleButtonOggi);
		bOggi.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Hiding and then showing leaves the spinner visible.
	        	spinner.setVisibility(View.GONE);
	        	spinner.setVisibility(View.VISIBLE);
	    		 Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);
	        }

	    });
		 ToggleButton bDomani = (ToggleButton) findViewById(R.id.toggleButtonDomani);
		 bDomani.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	spinner.setVisibility(View.GONE);
		        	
		        	spinner.setVisibility(View.VISIBLE);
		    		 Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);
		        }
		    });
		 ToggleButton bSettimana = (ToggleButton) findViewById(R.id.toggleQuestaSettimana);
		 bSettimana.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	spinner.setVisibility(View.GONE);
		        	
		        	spinner.setVisibility(View.VISIBLE);
		    		 Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);

		        }
		    });
		 ToggleButton bMese = (ToggleButton) findViewById(R.id.toggleQuestoMese);
		 bMese.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	spinner.setVisibility(View.GONE);
		        	
		        	spinner.setVisibility(View.VISIBLE);
		    		 Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);
		        }
		    });
		
	}
	/**
	 * doInBackground creates the GoogleCloudMessaging instance on first use and writes the
	 * returned id into regId. onPostExecute runs on the UI thread and stores and uploads the id
	 * only when regId is non-empty. On IOException regId keeps its earlier value, so a failure
	 * after an earlier success still stores the old id. The caller passes the ANDROID_ID, which
	 * ends up under EMAIL_ID.
	 */
	private void registerInBackground(final String emailID) {
	    new AsyncTask<Void, Void, String>() {
	        @Override
	        protected String doInBackground(Void... params) {
	            String msg = "";
	            try {
	                if (gcmObj == null) 
	                {
	                    gcmObj = GoogleCloudMessaging
	                            .getInstance(getApplicationContext());
	                }
	                regId = gcmObj.register("YOUR_GCM_SENDER_ID");
	                msg = "Registration ID received";
	                Log.i("REG ID", "registration ID received");
	            } catch (IOException ex) {
	            	Log.i("ERRORE REG",ex.getMessage());
	                msg = "Error QUI :" + ex.getMessage();
	            }
	            return msg;
	        }

	        @Override
	        protected void onPostExecute(String msg) {
	            if (!TextUtils.isEmpty(regId)) 
	            {
	                storeRegIdinSharedPref(getApplicationContext(), regId, emailID);
	                Log.i("PUSH","Registrato " + msg);
	            }
	            else 
	            {
	            	Log.i("PUSH","REG FAIL :Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time.");
	            }
	        }
	    }.execute(null, null, null);
	}
	/**
	 * Writes both values to the private UserDetails preferences; commit finishes synchronously
	 * before the server upload starts.
	 */
	private void storeRegIdinSharedPref(Context context, String regId, String emailID) 
	{
	    SharedPreferences prefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(REG_ID, regId);
	    editor.putString(EMAIL_ID, emailID);
	    editor.commit();
	    storeRegIdinServer(emailID);
	}
	//storing the registration id that came from GCM server.
	private void storeRegIdinServer(String androidID) {

	    // params is a field, so each call overwrites these two keys in the same RequestParams.
	    params.put(REG_ID, regId);
	    params.put("androidID", androidID);


	    AsyncHttpClient client = new AsyncHttpClient();
	    // The POST is asynchronous. Success is only logged; failure shows a toast chosen by status
	    // code: 404, 500, or a generic message for any other code.
	    client.post(ApplicationConstants.APP_SERVER_URL,params, new AsyncHttpResponseHandler() 
	    {
	        @Override
	        public void onSuccess(String response) 
	        {
	            Log.i("PUSH","Reg Id shared successfully with Web App ");
	        }

	        @Override
	        public void onFailure(int statusCode, Throwable error,
	            String content) {
	            if (statusCode == 404) {
	                Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
	            } else if (statusCode == 500) {
	                Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
	            } else {
	                Toast.makeText(
	                    getApplicationContext(),
	                    "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet or remote server is not up and running], check for other errors as well",
	                    Toast.LENGTH_LONG).show();
	            }
	        }
	    });
	}
    @Override
    protected void onResume() 
    {
    	Log.i("RESUMO","DAVIDE");
        super.onResume();
        // The boolean result is ignored; the only visible effect is the error dialog.
        checkPlayServices();
    }
	/**
	 * Returns true only when Play Services reports SUCCESS; a user-recoverable status also shows
	 * the platform's error dialog with request code 9000.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) 
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
	        {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        }
	        return false;
	    }
	    return true;
	}
    
    
    //MY CODE
	private void startLoading()
	{	
		// Leaves the spinner visible, then sends the first events request with the activity as the
		// last argument.
		spinner.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);
		 Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);

	}
	
	
    
    //END MY CODE
    @Override
    public void onNavigationDrawerItemSelected(int position) 
    {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The new PlaceholderFragment carries position + 1; its onAttach calls onSectionAttached,
        // which performs the real section switch.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();

    }
    @Override
    public void onDestroy()
    {
    	Log.i("DISTRUGGO","DAVIDE");
    	try
    	{
    	// Stops the loader thread held by Utility's adapter and detaches the list. Any exception
    	// is logged and ignored, so super.onDestroy still runs.
    	Utility.getInstance().adapter.imageLoader.stopThread();
    	Utility.getInstance().list.setAdapter(null);
        }
    	catch(Exception ex)
    	{
    		
    		Log.i("ERRORE DAVIDE","");
    	}
    	super.onDestroy();
    }
    
    public void onSectionAttached(int number) {
    	// The event list is hidden first; only cases 1 and 2 show it again.
    	ListView lvEventi = ((ListView) findViewById(R.id.list));
    	lvEventi.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.layoutToggle));
        
        // The case is startIdxMenu + number. Drawer position 1 gives number 2, which is case 2
        // (events) with offset 0 but case 3 (photo gallery) with offset 1. Cases 1 and 2 behave
        // the same.
        switch (startIdxMenu + number) {
            case 1:
            	mTitle = getString(R.string.title_section1);
                lvEventi.setVisibility(View.VISIBLE);
                Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);
                rl.setVisibility(View.VISIBLE);
                break;
            case 2:
            	mTitle = getString(R.string.title_section1);
                lvEventi.setVisibility(View.VISIBLE);
                Utility.getInstance().makeACall("getEventi", "", "EVENTI", this);
                rl.setVisibility(View.VISIBLE);
                break;
            case 3:
            	rl.setVisibility(View.INVISIBLE);
            	mTitle = getString(R.string.title_section2);
            	// Built once and kept in a field, so later selections reuse the same instance with
            	// its dataType and dataAction.
            	if(afFotogallery==null)
            	{
            		afFotogallery = new ArticleFragment();
            		afFotogallery.dataType = "FOTOGALLERY";
            		afFotogallery.dataAction = "getFotogallery";
            		
            		
            	}	
                // Replaces the placeholder that was just put into R.id.container.
                fragmentManager.beginTransaction().replace(R.id.container, afFotogallery).commit();
                break;
            case 4:
            	mTitle = getString(R.string.title_section3);
            	rl.setVisibility(View.INVISIBLE);
            	if(afLocations==null)
            	{
            		afLocations = new ArticleFragment();
            		afLocations.dataType = "LOCATIONS";
            		afLocations.dataAction = "getLocations";
            	}	
                fragmentManager.beginTransaction().replace(R.id.container,afLocations).commit();
                break;
            case 5:
            	mTitle = getString(R.string.title_section4);
            	rl.setVisibility(View.INVISIBLE);
            	if(afPost==null)
            	{
            		afPost = new PostFragment();
            		afPost.dataType = "NEWS";
            		afPost.dataAction = "getNews";
            	}	
                fragmentManager.beginTransaction().replace(R.id.container,afPost).commit();
            	
                break;
                             
            case 6:
            	mTitle = getString(R.string.title_section5);
            	rl.setVisibility(View.INVISIBLE);
            	if(afContatti==null)
            	{
            		// Needs no dataType or dataAction, unlike the other three fragments.
            		afContatti = new ContattiFragment();
            	}	
                fragmentManager.beginTransaction().replace(R.id.container,afContatti).commit();
                break;
                
            
        }
        // Resets the first six drawer rows to black, then tints the row at index (number == 1 ? 2
        // : number) - 1 with baseColor. Numbers 1 and 2 both tint row 1, and 3 tints row 2.
        // getChildAt counts only rows currently laid out, and any exception here, such as a null
        // row, is swallowed.
        try
        {
	        ListView lv = (ListView)findViewById(R.id.listaMenu);
	        lv.getChildAt(0).setBackgroundColor(Color.BLACK);lv.getChildAt(1).setBackgroundColor(Color.BLACK);lv.getChildAt(2).setBackgroundColor(Color.BLACK);lv.getChildAt(3).setBackgroundColor(Color.BLACK);lv.getChildAt(4).setBackgroundColor(Color.BLACK);lv.getChildAt(5).setBackgroundColor(Color.BLACK);
			lv.getChildAt((number == 1 ? number + 1 : number) - 1).setBackgroundColor(Color.parseColor(Utility.getInstance().baseColor));  
        }
        catch(Exception ex) {}
        // Registration is started again on every section change, with the device's ANDROID_ID as
        // its value.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
        registerInBackground(android_id);
    }

    /**
     * Sets standard navigation mode and mTitle on the action bar. On the first call it tints
     * drawer row 1 and adds the logo header. firstOpen is cleared before those steps, so they are
     * not retried if they throw. Any exception sets startIdxMenu to 1, which moves every later
     * section to the next case in onSectionAttached.
     */
    public void restoreActionBar() {
    	try
    	{
	        ActionBar actionBar = getSupportActionBar();
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setTitle(mTitle);
	        if(firstOpen)
	        {	
	        	firstOpen = false;
	        	ListView lv = (ListView) MainActivity.this.findViewById(R.id.listaMenu);
	        	lv.getChildAt(1).setBackgroundColor(Color.parseColor(Utility.getInstance().baseColor));
		       	lv.addHeaderView(imageView);
	        }
    	}
    	catch(Exception ex)
    	{
    		startIdxMenu = 1;
    		Log.i("ERROREEEE",ex+"");
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean ret = true;
    	Log.i("DAVIDE","CI SIAMOOO");
        // The menu is inflated and the action bar restored only while the drawer is closed;
        // otherwise the default handling decides the result.
        if (!mNavigationDrawerFragment.isDrawerOpen())
        {
        	Log.i("DAVIDE","CI SIAMOOO YES");
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
          
        }
        else 
        	ret = super.onCreateOptionsMenu(menu);
        return ret;
        	
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
          public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, which onAttach reads back, so
            // instances should come from newInstance.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false because the container adds the returned view itself.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // Casting the host to MainActivity means any other host throws ClassCastException; the
            // section switch runs at attach time, before the view exists.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

}
