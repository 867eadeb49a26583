// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient
// (play-services-base), whose real client needs Google Play services on the device. This one has
// nothing to connect to: connect() connects at once and calls onConnected on the connection
// callbacks. A client built with enableAutoManage is disconnected when that activity is destroyed,
// which ends the location updates asked through it (see LocationServices). ConnectionResult is the
// real one of play-services-basement; connecting never fails here, so the failure listeners are
// never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connection_callbacks;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connection_callbacks) {
        this.context = context;
        this.connection_callbacks = connection_callbacks;
    }

    public void connect() {
        connected = true;
        for (ConnectionCallbacks callbacks : connection_callbacks) {
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The context the client was built with; the location stand-ins reach Android's services
     * through it.
     */
    public Context getContext() {
        return context;
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connection_callbacks = new ArrayList<>();
        private FragmentActivity auto_manage_activity;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(@NonNull FragmentActivity activity, int client_id,
                                        OnConnectionFailedListener listener) {
            auto_manage_activity = activity;
            return this;
        }

        public Builder addConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
            connection_callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(@NonNull Api api) {
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(context, connection_callbacks);
            if (auto_manage_activity != null) {
                auto_manage_activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            client.connected = false;
                        }
                    }
                });
            }
            return client;
        }
    }
}
