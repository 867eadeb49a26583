// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes
// (play-services-location), which needs Google Play services on the device. The codes the app
// reads (SUCCESS, RESOLUTION_REQUIRED) come from the real CommonStatusCodes of
// play-services-basement.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
