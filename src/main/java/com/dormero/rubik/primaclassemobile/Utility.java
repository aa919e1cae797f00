/*
 * Application-wide singleton that holds configuration, shared view references and the service call
 * path. makeACall packs the action, the query parameters, a callback tag and the caller into a
 * list. A new Connection AsyncTask then runs connect in the background. connect issues an HTTP GET
 * to urlService with "action" and the raw parameters, and reads the body only on status 200. It
 * then dispatches the body by the callback tag or the caller's class: to Post, to ArticleFragment
 * or PostFragment receiveData, or by starting SfogliaFotoActivity or EventDetailActivity. Fields
 * such as mAct, context, spinner and progDailog must be set by other code before the calls that
 * use them.
 */
package com.dormero.rubik.primaclassemobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utility {
    /**
     ACTION --> String indicando l'azione soddisfatta dal servizio
     CALLBACK --> String contenente id classe in ricezione el risposta alla chiamata
     CALLOBJECT --> oggetto che ha effettuato la chiamata
     */
    public String urlService ="http://www.app-service.example/CoreMobile/utils.php";
    public String baseURL ="http://www.app-service.example/";
    public String URL_NOTIFICATION ="http://www.app-service.example/CoreMobile/gcm.php?shareRegId=true";
    /**
     * Host written in place of "localhost" in the image URLs the service returns.
     */
    public String replaceUrl="192.168.1.101";
    public String baseColor="#ad9b27";



    /**
     * Created on first getInstance call and reused for the life of the process.
     */
    private static Utility _instance;


    public Typeface custom_font;

    /**
     * Imposta il listView degli eventi
     */
    public LazyAdapter adapter;
    public ListView list;

    public MainActivity mAct;

    public SfogliaFotoActivity mSfoglia;

    public NavigationDrawerFragment ndf;

    public ProgressBar spinner;

    public ProgressDialog progDailog;

    public Context context;

    public int hScreen;
    public int wScreen;

    public String[] strEventi;

    /**
     * Accepts a local part of letters, digits, underscores, hyphens and plus signs, with optional
     * dot-separated segments. After the @ comes a domain whose last label has at least two
     * letters.
     */
    private static final String EMAIL_PATTERN ="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * These are static and reassigned on every validate call, so they only hold the most recent
     * email checked.
     */
    private static Pattern pattern;
    private static Matcher matcher;

    /**
     * Effettua la validazione di un'email
     */

    public static boolean validate(final String email) {
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns endDate minus startDate in whole days. The division truncates toward zero, and a day
     * count is rounded up when the leftover hours are positive. Example: 11 hours gives 1 and -13
     * hours gives 0, so callers passing (event, now) get negative values for future events.
     */
    public static long getDifferenceDay(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : "+ endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Only a positive leftover hour rounds up; negative remainders (future dates) and
        // remainders under an hour leave the count as truncated.
        if (elapsedHours>0)
        {
            elapsedDays=elapsedDays+1;
        }
        return elapsedDays;
    }

    private Utility() {

    }


    public static Utility getInstance() {
        if (_instance == null) {
            _instance = new Utility();
        }
        return _instance;
    }

    /**
     * Shows a short toast with the given text in the given context.
     */
    public static void fammiUnToast(String string,Context con)
    {
        CharSequence text = string;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(con, text, duration);
        toast.show();
    }

    /**
     * Effettua il collegamento al servizio
     */
    private void connect(ArrayList<Object> passed)
    {
        // Starts empty, so a network error or non-200 status still reaches the dispatch below with
        // "" as the body.
        String responseString="";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            Log.i("TEST","CHIAMATA URL-->"+Utility.getInstance().urlService+"?action="+passed.get(0)+"&"+passed.get(1));
            // The list layout is 0 = action, 1 = params, 2 = callback tag, 3 = caller. The params
            // string is appended after "&" as is, so it must already be a query fragment such as
            // "id=5".
            HttpGet httpget=new HttpGet(Utility.getInstance().urlService+"?action="+passed.get(0)+"&"+passed.get(1));
            HttpResponse response = httpclient.execute(httpget);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                try {
                    response.getEntity().writeTo(out);
                    out.close();
                    // ByteArrayOutputStream.toString decodes with the platform default charset.
                    responseString = out.toString();
                }
                catch (Exception exc)
                {
                    Log.d("HTTPCLIENT READ",exc+"");
                }
            }
        }
        catch (ClientProtocolException e) {
            Log.d("HTTPCLIENT PROTOCOL",e+"");
        } catch (IOException e) {
            Log.d("HTTPCLIENT IO",e+"");
        }

        Log.i("DATO RICEVUTO",responseString);

        // The "EVENTI" tag wins regardless of the caller. Post receives the tag as its action,
        // while the fragments below receive the action string.
        if ("EVENTI".equals(passed.get(2)))
        {
            Post p=new Post();
            p.receiveData(responseString,passed.get(2)+"");
        }
        else
            if (passed.get(3).getClass().toString().equals("class com.dormero.rubik.primaclassemobile.ArticleFragment"))
            {
                // Matching is by exact class name, so a subclass of ArticleFragment would not
                // match.
                ArticleFragment af=(ArticleFragment)passed.get(3);
                af.receiveData(responseString, passed.get(0) + "");
            }
            else
                if (passed.get(3).getClass().toString().equals("class com.dormero.rubik.primaclassemobile.PostFragment"))
                {
                    // Same exact-name match as above, for PostFragment.
                    PostFragment af=(PostFragment)passed.get(3);
                    af.receiveData(responseString, passed.get(0) + "");
                }
                else
                if (passed.get(3).getClass().toString().indexOf("class com.dormero.rubik.primaclassemobile.ImageLoader")>-1)
                {
                    // indexOf matches any class name that starts with the ImageLoader name,
                    // including nested or anonymous classes such as ImageLoader$1. A tag other
                    // than the four below does nothing.
                    if (passed.get(2).toString().equals("FOTO"))
                    {
                        // Utility.context must be set. FLAG_ACTIVITY_NEW_TASK is required when
                        // starting an activity from a context that is not an Activity.
                        Intent intent = new Intent(this.getInstance().context, SfogliaFotoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        b.putString("responseString", responseString);
                        intent.putExtras(b);
                        this.getInstance().context.startActivity(intent);
                    }
                    else
                    if (passed.get(2).toString().equals("LOCATIONS"))
                    {
                        Intent intent = new Intent(this.getInstance().context, EventDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        b.putString("responseString", responseString);
                        // The tag goes along as "metadata" so EventDetailActivity can tell
                        // locations, event details and news apart; the photo gallery case sends
                        // none.
                        b.putString("metadata", passed.get(2).toString());
                        intent.putExtras(b);
                        this.getInstance().context.startActivity(intent);
                    }
                    else
                    if (passed.get(2).toString().equals("DETTAGLIOEVENTO"))
                    {
                        Log.i("VADO CON LEVENTO","");

                        Intent intent = new Intent(this.getInstance().context, EventDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        b.putString("responseString", responseString);
                        b.putString("metadata", passed.get(2).toString());
                        intent.putExtras(b);
                        this.getInstance().context.startActivity(intent);
                    }
                    else
                            if (passed.get(2).toString().equals("DETTAGLIONEWS"))
                            {
                                Intent intent = new Intent(this.getInstance().context, EventDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle b = new Bundle();
                                b.putString("responseString", responseString);
                                b.putString("metadata", passed.get(2).toString());
                                intent.putExtras(b);
                                this.getInstance().context.startActivity(intent);
                            }
                }
    }

    /**
     * Il parametro action è l'azione che il servizio deve effetturare
     */
    public String makeACall(String action,String params,String callback,Object callObject)
    {
        // The caller's objects are packed in the order connect expects. The method returns "" at
        // once, and the real result is delivered later through the dispatch in connect.
        ArrayList<Object> passing=new ArrayList<Object>();
        passing.add(action);
        passing.add(params);
        passing.add(callback);
        passing.add(callObject);
        // A new task is made for every call, since an AsyncTask instance can be executed only
        // once.
        Connection c = new Connection();
        c.execute(passing);
        return "";
    }

    /**
     * Runs connect off the UI thread, so every receiveData it triggers also runs in the background
     * and must post view changes to the UI thread.
     */
    private class Connection extends AsyncTask<ArrayList<Object>, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(ArrayList<Object> ... passing)
        {
            connect(passing[0]);
            return true;
        }
    }

}
