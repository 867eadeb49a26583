// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid), whose real
// client needs Firebase's servers. Only what the app calls: the token.
package com.google.firebase.iid;

/**
 * What {@link FirebaseInstanceId#getInstanceId()} hands back.
 */
public interface InstanceIdResult {

    String getToken();
}
