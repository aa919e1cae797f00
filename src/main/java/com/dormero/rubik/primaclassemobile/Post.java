/*
 * Filters the events returned by the service and shows them in the main activity's list. The JSON
 * array is parsed, and each event date is compared with the current time through
 * Utility.getDifferenceDay. The four toggle buttons on Utility's main activity (today, tomorrow,
 * this week, this month) decide which events are kept. The kept events' image URLs, IDs and dates
 * go into three parallel lists, which feed a new LazyAdapter on the UI thread. It reads the main
 * activity, list, adapter and spinner from the Utility singleton, so those must be set before a
 * response arrives.
 */
package com.dormero.rubik.primaclassemobile;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * Permette la gestione dei post ricevuti dalla chiamata al servizio
 */
public class Post
{
    public Post()
    {

    }

    /**
     * Only the "EVENTI" action is handled; any other action parses the array and then does
     * nothing. Any parsing or lookup error is caught below and only logged.
     */
    public void receiveData(String result,String action)
    {
        Log.i("TEST","ECCOMI 0 - ACTION:"+action);
        JSONArray jObj = null;
        try {
            jObj= new JSONArray(result);
            if (action.equals("EVENTI"))
            {

                if (jObj.length()>0)
                {
                    jObj.getJSONObject(0);
                    final ArrayList<String> strEventi=new ArrayList<String>();
                    final ArrayList<String> strID=new ArrayList<String>();
                    final ArrayList<String> strDate=new ArrayList<String>();
                    // Each event starts as kept, and every checked toggle may clear aggiungi. An
                    // event therefore appears only if it passes all checked filters, and with no
                    // toggle checked every event is kept.
                    for (int i=0;i<jObj.length();i++) {
                        Boolean aggiungi=true;

                        String singleDataEvento=jObj.getJSONObject(i).get("dataEvento").toString();
                        // Dates are expected as day-month-year with dashes. If parsing fails,
                        // convertedDate stays at the current time with its hours untouched.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Log.i("SINGLE EVENTO",singleDataEvento);

                        Date convertedDate = new Date();
                        try {
                            convertedDate = dateFormat.parse(singleDataEvento);
                            // Moving the event to 23:00 makes it count until the end of its day.
                            // At 10:00 on the same day, the difference is -13 hours, which
                            // truncates to 0 days.
                            convertedDate.setHours(23);
                            convertedDate.setMinutes(0);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // These lookups are repeated for each event and need Utility.mAct to hold
                        // the main activity with these toggles in its layout.
                        ToggleButton bOggi=(ToggleButton) Utility.getInstance().mAct.findViewById(R.id.toggleButtonOggi);
                        ToggleButton bDomani=(ToggleButton) Utility.getInstance().mAct.findViewById(R.id.toggleButtonDomani);
                        ToggleButton bSettimana=(ToggleButton) Utility.getInstance().mAct.findViewById(R.id.toggleQuestaSettimana);
                        ToggleButton bMese=(ToggleButton) Utility.getInstance().mAct.findViewById(R.id.toggleQuestoMese);

                        if (bOggi.isChecked())
                        {
                            Date meseDate = new Date();
                            Log.i("OGGI",meseDate.toString());
                            Log.i("CONVERTED",convertedDate.toString());
                            Log.i("DIFFERENZA:", Utility.getDifferenceDay(convertedDate, meseDate)+ "");
                            // Today means a day difference of 0 and the same weekday. Example: an
                            // event dated yesterday, read at 10:00, is 11 hours in the past, which
                            // getDifferenceDay rounds up to 1, so it is dropped.
                            if (Utility.getDifferenceDay(convertedDate,meseDate)==0 && meseDate.getDay()==convertedDate.getDay())
                            { }
                            else
                            {
                                aggiungi=false;
                            }
                        }
                        // Tomorrow means a difference of exactly -1. Example: an event tomorrow at
                        // 23:00, read at 10:00, is -37 hours, which gives -1 day with a -13 hour
                        // remainder, and the negative remainder does not round.
                        if (bDomani.isChecked())
                        {
                            Date meseDate = new Date();
                            Log.i("DOMANI",meseDate.toString());
                            Log.i("CONVERTED",convertedDate.toString());
                            Log.i("DIFFERENZA:", Utility.getDifferenceDay(convertedDate, meseDate)+ "");
                            // condizione solo per eventi del domani
                            if (Utility.getDifferenceDay(convertedDate,meseDate)==-1)
                            { }
                            else
                            {
                                aggiungi=false;
                            }
                        }
                        if (bSettimana.isChecked())
                        {
                            Date meseDate = new Date();
                            Log.i("SETTIMANA",meseDate.toString());
                            Log.i("CONVERTED",convertedDate.toString());
                            Log.i("DIFFERENZA:", Utility.getDifferenceDay(convertedDate, meseDate)+ "");
                            // condizione solo per eventi di questa settimana
                            long diffGiorni=Utility.getDifferenceDay(convertedDate,meseDate);
                            // Negative differences are future events, so this keeps today and up
                            // to seven days ahead and drops every past event.
                            if (diffGiorni<-7 || diffGiorni>0)
                            {
                                aggiungi=false;
                            }
                        }
                        if (bMese.isChecked())
                        {
                            Date meseDate = new Date();
                            Log.i("MESE",meseDate.toString());
                            Log.i("CONVERTED",convertedDate.toString());
                            Log.i("DIFFERENZA:", Utility.getDifferenceDay(convertedDate, meseDate)+ "");
                            // condizione solo per eventi di questo mese
                            long diffGiorni=Utility.getDifferenceDay(convertedDate,meseDate);
                            // Same check as the week filter, widened to 30 days ahead.
                            if (diffGiorni<-30 || diffGiorni>0)
                            {
                                aggiungi=false;
                            }
                        }
                        Log.i("QUI ","3");
                        // The three lists are filled together, so index i in each refers to the
                        // same event for the adapter.
                        if (aggiungi)
                        {
                            strEventi.add(jObj.getJSONObject(i).get("img").toString().replace("localhost",Utility.getInstance().replaceUrl));
                            strID.add(jObj.getJSONObject(i).get("ID").toString());
                            strDate.add(jObj.getJSONObject(i).get("dataEvento").toString());
                        }
                    }
                    Log.i("TEST","ECCOMI 2");
                    // receiveData runs on the AsyncTask background thread started by
                    // Utility.connect, so the list and spinner must be changed on the activity's
                    // UI thread. The lists are final so the Runnable can capture them.
                    Utility.getInstance().mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Utility.getInstance().list = (ListView)Utility.getInstance().mAct.findViewById(R.id.list);
                            // The adapter is stored in Utility so other code can reach the current
                            // event list.
                            Utility.getInstance().adapter = new LazyAdapter(Utility.getInstance().mAct, strEventi, false,null,null,"EVENTI",strID,strDate);
                            Utility.getInstance().list.setAdapter(Utility.getInstance().adapter);
                            Log.i("TEST","ECCOMI 3");
                            // The spinner is hidden only here, so after an empty response (the
                            // else branch) it stays visible.
                            Utility.getInstance().spinner.setVisibility(View.INVISIBLE);
                        }
                    });

                }
                else
                {
                Log.i("TEST","SONO QUI");
                }
            }

        }
        catch (Exception exc)
        {
            Log.e("ERRORE PARSING JSON",exc.getMessage().toString());
        }
    }
}
