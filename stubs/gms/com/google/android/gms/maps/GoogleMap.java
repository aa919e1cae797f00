/*
 * Stand-in for the Maps SDK's GoogleMap: takes the marker and the camera move the app makes and
 * draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public void addMarker(MarkerOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
    }
}
