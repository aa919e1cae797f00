/*
 * Stand-in for the Maps SDK's CameraUpdate: a camera move, which the stand-in map doesn't draw.
 */
package com.google.android.gms.maps;

public class CameraUpdate {
}
