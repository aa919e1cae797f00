/*
 * Stand-in for the Maps SDK's LatLng: a point in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public LatLng(double latitude, double longitude) {
    }
}
