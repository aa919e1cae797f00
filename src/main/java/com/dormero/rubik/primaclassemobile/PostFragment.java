package com.dormero.rubik.primaclassemobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;

/**
 * Classe che funge da contenitore per gli oggetti Post
 */
public class PostFragment extends Fragment {
    /**
     * Must be set before the view is created. dataAction is sent as the service action and comes
     * back as the action in receiveData. dataType is the callback name; if it were "EVENTI", the
     * response would go to Post instead.
     */
    public String dataType;
    public String dataAction;

    LazyAdapterPost adapter;
    ListView list;



    // Keeps track of the last selected position
    int mCurrentPosition = -1;
    static final String ARG_POSITION = "position";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null)
        {
            // Set article based on saved instance state defined during onCreateView
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }
        // Runs on every view creation, so a recreated fragment requests the data again. Utility
        // routes the response back here by this class's exact name.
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

    public void updateArticleView(int position)
    {
    }

    /**
     * Runs on the network task's worker thread. Only "getNews" is handled.
     */
    public void receiveData(String result,String action)
    {
        Log.i("TEST","SONO IN ARTICLE VIEW:"+action);
        JSONArray jObj = null;
        try {
            jObj= new JSONArray(result);
            if (action.equals("getNews"))
            {
                // Throws on an empty array or a non-object first element, and an empty response
                // from a failed request already fails to parse. In both cases the list is left
                // unchanged.
                jObj.getJSONObject(0);
                // Five parallel arrays sized to the response; index i in each describes the same
                // post.
                final String[] strFotogallery=new String[jObj.length()];
                final String[] strFotogalleryTitle=new String[jObj.length()];
                final String[] strPostContent=new String[jObj.length()];
                final String[] strFotogallerySubTitle=new String[jObj.length()];
                final String[] strIds=new String[jObj.length()];
                for (int i=0;i<jObj.length();i++) {
                    //leggo il json
                    strFotogallery[i] = jObj.getJSONObject(i).get("img").toString().replace("localhost", Utility.getInstance().replaceUrl);
                    strFotogalleryTitle[i] = jObj.getJSONObject(i).get("post_title").toString();
                    strPostContent[i] = jObj.getJSONObject(i).get("post_content").toString();
                    strFotogallerySubTitle[i] = "Scritto il " + jObj.getJSONObject(i).get("post_date").toString();
                    strIds[i]=jObj.getJSONObject(i).get("ID").toString();
                }
                // The list view can only be set from the UI thread.
                Utility.getInstance().mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list = (ListView) Utility.getInstance().mAct.findViewById(R.id.listArticle);
                        adapter = new LazyAdapterPost(Utility.getInstance().mAct, strFotogallery, true, strFotogalleryTitle, strFotogallerySubTitle,strPostContent,strIds);
                        list.setAdapter(adapter);
                    }
                });

            }

        }
        catch (Exception exc)
        {
            Log.e("ERRORE PARSING JSON",exc.getMessage().toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current article selection in case we need to recreate the fragment
        outState.putInt(ARG_POSITION, mCurrentPosition);
    }
}
