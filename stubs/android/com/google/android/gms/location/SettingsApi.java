// Stand-in for Google Play services' com.google.android.gms.location.SettingsApi
// (play-services-location), which needs Google Play services on the device. There is no settings
// dialog to offer here: the check answers SUCCESS at once, with a real Status of
// play-services-basement.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                      LocationSettingsRequest request) {
        final LocationSettingsResult result =
                new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS));
        return new PendingResult<LocationSettingsResult>() {
            @Override
            public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback) {
                callback.onResult(result);
            }
        };
    }
}
