// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult
// (play-services-base), which needs Google Play services on the device. Only what the app calls:
// setResultCallback. Result and ResultCallback are the real ones of play-services-basement.
package com.google.android.gms.common.api;

/**
 * The answer of a call on a {@link GoogleApiClient}, given to the callback once it is set.
 */
public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
