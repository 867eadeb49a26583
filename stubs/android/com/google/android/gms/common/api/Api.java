// Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base),
// which needs Google Play services on the device. Here it only names an API that a
// GoogleApiClient.Builder is given (LocationServices.API); nothing is looked up through it.
package com.google.android.gms.common.api;

public final class Api {
}
