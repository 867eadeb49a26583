// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResult
// (play-services-location), which needs Google Play services on the device. Result and Status are
// the real ones of play-services-basement.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult implements Result {

    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
