// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest
// (play-services-location), which needs Google Play services on the device. Only what the app
// calls. The interval is passed on to Android's LocationManager as the time between fixes; the
// fastest interval and the priority are accepted and not used, since every provider of the device
// is asked (see FusedLocationProviderApi).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
