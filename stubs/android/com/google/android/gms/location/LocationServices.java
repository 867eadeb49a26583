// Stand-in for Google Play services' com.google.android.gms.location.LocationServices
// (play-services-location), which needs Google Play services on the device. Its entry points lead
// to the stand-ins beside it: FusedLocationProviderApi (Android's own LocationManager) and
// SettingsApi (always SUCCESS).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
