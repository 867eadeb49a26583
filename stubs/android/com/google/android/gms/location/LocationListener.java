// Stand-in for Google Play services' com.google.android.gms.location.LocationListener
// (play-services-location), which needs Google Play services on the device. Here it is called
// with the fixes of Android's own LocationManager (see FusedLocationProviderApi).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
