/*
 * Requests a list from the server when its view is created and fills the activity's list view with
 * the parsed response. onCreateView passes dataAction, dataType and the fragment itself to
 * Utility.makeACall. receiveData then parses the JSON array into parallel lists of image URLs,
 * titles and IDs, and hands them to a LazyAdapter on the UI thread. The saved position is only
 * carried through the instance state bundle into onStart.
 */
package com.dormero.rubik.primaclassemobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Whoever creates the fragment must set dataAction and dataType before its view is created,
 * because onCreateView sends them straight to makeACall and the adapter reuses dataType.
 */
public class ArticleFragment extends Fragment {
    final static String ARG_POSITION = "position";
    LazyAdapter adapter;
    ListView list;

	public String dataAction;
	public String dataType;
    /**
     * A value of -1 means no saved position, and onStart uses it only when no arguments were
     * passed.
     */
    int mCurrentPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If activity recreated (such as from screen rotate), restore
        // the previous article selection set by onSaveInstanceState().
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }
        // The request is sent again each time the view is recreated, such as after rotation, with
        // an empty second argument.
        Utility.getInstance().makeACall(dataAction,"",dataType,this);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.article_view, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        // onStart is a good place to do this because the layout has already been
        // applied to the fragment.
        Bundle args = getArguments();
        if (args != null) {
            // Set article based on argument passed in
            updateArticleView(args.getInt(ARG_POSITION));
        } else if (mCurrentPosition != -1) {
            // Set article based on saved instance state defined during onCreateView
            updateArticleView(mCurrentPosition);
        }

    }
    public void receiveData(String responseText, String dataAction) {
    	  Log.i("TEST", "SONO IN ARTICLE VIEW:"+dataAction);

        try {
            // The response is parsed once, before branching; if it is not a JSON array, the catch
            // below logs it and the list is left as it was.
            JSONArray jObj = new JSONArray(responseText);

    	  if(dataAction.equals("getFotogallery")) {

              // Reading element 0 throws on an empty array, so an empty response ends in the catch
              // and never replaces the adapter.
              jObj.getJSONObject(0);

              final ArrayList<String> strFotogallery = new ArrayList<String>();
              final ArrayList<String> strFotogalleryTitle = new ArrayList<String>();
              final ArrayList<String> strFotogallerySubTitle = new ArrayList<String>();
              final ArrayList<String> strIds = new ArrayList<String>();

              for (int i = 0; i < jObj.length(); i++) {
                  // Each element must carry img, post_title and ID, and the lists stay
                  // index-aligned with one entry per element. The text localhost in the image URL
                  // is swapped for Utility's replaceUrl, so images served from localhost point at
                  // the configured host.
                  strFotogallery.add(jObj.getJSONObject(i).get("img").toString().replace("localhost",Utility.getInstance().replaceUrl));
                  strFotogalleryTitle.add(jObj.getJSONObject(i).get("post_title").toString());
                  // Gallery rows each get an empty subtitle, which keeps this list the same length
                  // as the others.
                  strFotogallerySubTitle.add("");
                  strIds.add(jObj.getJSONObject(i).get("ID").toString());
              }


                Log.i("TEST", "ECCOMI 2");
                // Views may only be touched on the UI thread, so the lookup and the adapter swap
                // are posted there; the lists are final so the Runnable can capture them.
                Utility.getInstance().mAct.runOnUiThread(new Runnable() {
                    public void run() {
                        // The list is looked up in the activity held by Utility, not in this
                        // fragment's own view.
                        list =(ListView)Utility.getInstance().mAct.findViewById(R.id.listArticle);
                        adapter=new LazyAdapter(Utility.getInstance().mAct, strFotogallery, true,strFotogalleryTitle,strFotogallerySubTitle,dataType,strIds,null);
                        list.setAdapter(adapter);
                        Log.i("TEST", "ECCOMI 3");
                    }
                });

    	  }  //fine getFotogallery

    	  if(dataAction.equals("getLocations")) {
              jObj.getJSONObject(0);

              final ArrayList<String> strFotogallery = new ArrayList<String>();
              final ArrayList<String> strFotogalleryTitle = new ArrayList<String>();
              final ArrayList<String> strIds = new ArrayList<String>();

              for (int i = 0; i < jObj.length(); i++) {
                  strFotogallery.add(jObj.getJSONObject(i).get("img").toString().replace("localhost",Utility.getInstance().replaceUrl));
                  strFotogalleryTitle.add(jObj.getJSONObject(i).get("post_title").toString());
                  strIds.add(jObj.getJSONObject(i).get("ID").toString());
              }

              Utility.getInstance().mAct.runOnUiThread(new Runnable() {
                  public void run() {
                     list =(ListView)Utility.getInstance().mAct.findViewById(R.id.listArticle);
                      // Locations pass null instead of a subtitle list.
                      adapter=new LazyAdapter(Utility.getInstance().mAct, strFotogallery, true,strFotogalleryTitle,null,dataType,strIds,null);
                      list.setAdapter(adapter);
                  }
              });
              
              

    	  }  //fine getLocations



        } catch (Exception e) {
            Log.e("ERRORE PARSING JSON", e.getMessage().toString());
        }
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
