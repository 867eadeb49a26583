// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi
// (play-services-location), whose fused provider needs Google Play services on the device. This
// one takes the locations from Android's own LocationManager (under Robolectric, its shadow): the
// last location is the newest last known fix of any provider, and updates are asked from every
// provider but the passive one, delivered on the main thread to the app's listener while the
// client stays connected. A fix that arrives after the client is disconnected (its auto-managed
// activity destroyed) is dropped and ends that provider's updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager location_manager = getLocationManager(client);
        Location last_location = null;
        for (String provider : location_manager.getAllProviders()) {
            Location location = location_manager.getLastKnownLocation(provider);
            if (location != null && (last_location == null || location.getTime() > last_location.getTime())) {
                last_location = location;
            }
        }
        return last_location;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager location_manager = getLocationManager(client);
        for (String provider : location_manager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                location_manager.requestLocationUpdates(provider, request.interval, 0,
                        new ProviderListener(client, location_manager, listener), Looper.getMainLooper());
            }
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Passes one provider's fixes on to the app's listener.
     */
    private static final class ProviderListener implements android.location.LocationListener {

        private final GoogleApiClient client;
        private final LocationManager location_manager;
        private final LocationListener listener;

        ProviderListener(GoogleApiClient client, LocationManager location_manager, LocationListener listener) {
            this.client = client;
            this.location_manager = location_manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (client.isConnected()) {
                listener.onLocationChanged(location);
            } else {
                location_manager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
