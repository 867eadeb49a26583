// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest
// (play-services-location), which needs Google Play services on the device. Only what the app
// calls. The settings check of SettingsApi answers SUCCESS whatever is asked, so nothing of the
// request is kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean always_show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
