/*
 * Feeds a list view with image rows. For each position, getView inflates a new row or reuses an
 * old one, then fills in the title and subtitle from parallel lists. It passes the image URL at
 * that position to an ImageLoader, along with dataType and the optional event entry. The
 * constructor keeps the caller's lists by reference, so data, dTitle, sTitle, sDataIds and
 * dataEvento share one index, and each non-null list needs at least data.size() entries.
 */
package com.dormero.rubik.primaclassemobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<String> data;
    /**
     * Static, so every adapter shares one inflater and each constructor overwrites it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    private Boolean showText = false;
    private ArrayList<String> dataTitle;
    private ArrayList<String> dataSubTitle;
    private ArrayList<String> dataIds;
    private ArrayList<String> dataEvento;
    /**
     * Picks the row layout in getView ("SINGLEFOTO" selects itemfoto) and is forwarded to
     * ImageLoader.DisplayImage.
     */
    public  String dataType;
    
    public LazyAdapter(Activity a, ArrayList<String> d,Boolean showText,ArrayList<String> dTitle,ArrayList<String> sTitle,String sDataType,ArrayList<String> sDataIds,ArrayList<String> dataEvento) {
        activity = a;
        data=d;
        dataTitle = dTitle;
        dataSubTitle  = sTitle;
        dataType  = sDataType;
        dataIds = sDataIds;
        this.dataEvento = dataEvento;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        this.showText = showText;
    }

    public int getCount() {
        // Only data fixes the row count; the other lists are read at the same positions.
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position index itself, not the URL stored at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    

    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        
        String singleDataEvento = null;
        if(this.dataEvento!=null)
        {
        	// Stays null when no event list was given, and DisplayImage then receives null.
        	singleDataEvento = dataEvento.get(position);
        }	
            ViewHolder holder;
            // Only a fresh row is inflated and gets a holder; a recycled row keeps the layout it
            // was inflated with, even if dataType changes later.
            if(convertView==null)
            {
            	if("SINGLEFOTO".equals(dataType))
            	{
                    vi = inflater.inflate(R.layout.itemfoto, null);
            	}
            	else
            	{
                    vi = inflater.inflate(R.layout.item, null);
            	}
	            holder = new ViewHolder();
	            holder.text = (TextView)vi.findViewById(R.id.text);
	            holder.image=(ImageView)vi.findViewById(R.id.image);
	            vi.setTag(holder);
            }
           else
                holder=(ViewHolder) vi.getTag();
          // The subtitle view is not cached in the holder, so it is looked up on every call.
          TextView st= (TextView) vi.findViewById(R.id.textSubtitle);
          if(dataTitle!=null)
          {	
        	  holder.text.setText(dataTitle.get(position).toUpperCase());
          }
          if(dataSubTitle!=null)
          {	
        	  st.setText(dataSubTitle.get(position));
          }
          if(dataIds!=null)
          {	
        	  // The image view's id carries the numeric id at this position; parseInt throws
        	  // NumberFormatException for a non-numeric entry.
        	  holder.image.setId(Integer.parseInt(dataIds.get(position)));
          }  
          
               // The view is tagged with its URL before the load is requested.
               holder.image.setTag(data.get(position));
                imageLoader.DisplayImage(data.get(position), activity, holder.image,dataType,singleDataEvento);
                holder.text.setTypeface(Utility.getInstance().custom_font);
                st.setTypeface(Utility.getInstance().custom_font);

            // INVISIBLE rather than GONE keeps the empty title's space in the row.
            if(dataTitle==null)
            	holder.text.setVisibility(View.INVISIBLE);
            else
            	holder.text.setVisibility(View.VISIBLE);
            if(dataSubTitle==null)
            	st.setVisibility(View.INVISIBLE);
            else
            	st.setVisibility(View.VISIBLE);
            return vi;
    }

    /**
     * Caches the title and image views on the row's tag, so recycled rows skip findViewById for
     * them.
     */
    public static class ViewHolder{
            public TextView text;
            public ImageView image;
    }    
}
