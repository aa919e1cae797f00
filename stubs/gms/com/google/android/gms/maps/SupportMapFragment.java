/*
 * Stand-in for the Maps SDK's SupportMapFragment (the served play-services-maps has no getMap()):
 * a support Fragment showing a plain grey area. It draws no map.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
