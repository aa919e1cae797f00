/*
 * Stand-in for Google Cloud Messaging (play-services-gcm is not served here): only the members the
 * app calls. Registration answers a new registration id each time, as the real service hands out
 * one per registration; nothing is sent anywhere.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
