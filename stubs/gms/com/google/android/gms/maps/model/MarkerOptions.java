/*
 * Stand-in for the Maps SDK's MarkerOptions: the marker's place and title, which the stand-in map
 * doesn't draw.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
