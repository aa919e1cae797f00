/*
 * Builds news-post rows for a list view from parallel string arrays. Each row shows an uppercased
 * title, a subtitle, a summary cut from the post content, and an image loaded through an
 * ImageLoaderPost, which also receives the numeric id at that position. getView inflates itempost
 * only for a fresh row, caches the title and image views in a ViewHolder, and looks up the
 * subtitle and summary views on every call. data fixes the row count, dataIds must be non-null,
 * and each non-null array needs at least data.length entries.
 */
package com.dormero.rubik.primaclassemobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LazyAdapterPost extends BaseAdapter {
    
    private Activity activity;
    private String[] data;
    /**
     * Static, so all instances share one inflater and each constructor replaces it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoaderPost imageLoader; 
    private Boolean showText = false;
    private String[] dataTitle;
    private String[] dataSubTitle;
    private String[] dataContent;
    private String[] dataIds;
    
    public LazyAdapterPost(Activity a, String[] d,Boolean showText,String[] dTitle,String[] sTitle,String[] sContent,String[] sDataIds) {
        activity = a;
        data=d;
        dataTitle = dTitle;
        dataSubTitle  = sTitle;
        dataContent=sContent;
        dataIds = sDataIds;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoaderPost(activity.getApplicationContext());
        this.showText = showText;
    }

    public int getCount() {
        // Row count comes from data alone; titles, subtitles, content and ids are indexed by the
        // same position.
        return data.length;
    }

    public Object getItem(int position) {
        // Returns the position, not the element of data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    

    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
            ViewHolder holder;
            if(convertView==null)
            {
                    vi = inflater.inflate(R.layout.itempost, null);
	            holder = new ViewHolder();
	            holder.text = (TextView)vi.findViewById(R.id.text);
	            holder.image=(ImageView)vi.findViewById(R.id.image);
	            vi.setTag(holder);
            }
           else
                holder=(ViewHolder) vi.getTag();
          TextView st= (TextView) vi.findViewById(R.id.textSubtitle);
          // The summary view is found by id on every call and gets the shared font before its
          // visibility is decided.
          TextView summary= (TextView) vi.findViewById(R.id.textView7);
          summary.setTypeface(Utility.getInstance().custom_font);
          if(dataTitle!=null)
          {	
        	  holder.text.setText(dataTitle[position].toUpperCase());
          }
          if(dataSubTitle!=null)
          {	
        	  st.setText(dataSubTitle[position]);
          }
               holder.image.setTag(data[position]);
                // dataIds is read without a null check and parsed with parseInt, so it must be
                // non-null and numeric at every position.
                imageLoader.DisplayImage(data[position], activity, holder.image,Integer.parseInt(dataIds[position]));
                holder.text.setTypeface(Utility.getInstance().custom_font);
                st.setTypeface(Utility.getInstance().custom_font);

            if(dataTitle==null)
            	holder.text.setVisibility(View.INVISIBLE);
            else
            	holder.text.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the summary's space, so rows without content keep their layout.
            if(dataContent==null)
            	summary.setVisibility(View.INVISIBLE);
            else
            {
                Log.i("DAVIDE", "QUI ARRIVO ");
                summary.setVisibility(View.VISIBLE);
                // strip shortcode tags like [tag] and cap the preview length
                String cnt = dataContent[position].replaceAll("\\[.*?\\] ?", "");
                // Content longer than 300 characters keeps its first 300 plus "...", so a preview
                // is at most 303 characters long.
                if(cnt.length()>300)
                	cnt = cnt.substring(0, 300) + "...";
                summary.setText(cnt);            
            }
            if(dataSubTitle==null)
            	st.setVisibility(View.INVISIBLE);
            else
            	st.setVisibility(View.VISIBLE);
            return vi;
    }
 
    /**
     * Holds the title and image views on the row's tag, so they are found only once per inflated
     * row.
     */
    public static class ViewHolder{
            public TextView text;
            public ImageView image;
    }    
}
