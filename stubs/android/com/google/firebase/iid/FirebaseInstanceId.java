// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid), whose real
// client gets its token from Firebase's servers. This one makes the token itself: a random
// instance ID, made once and kept for as long as the app's process lives (the real call takes no
// Context, so there is no app storage to keep it in). It is handed back through a real Task of
// play-services-tasks, so listeners (also activity-bound ones) are called on the main thread.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private static String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A task that is already complete with the token of this install.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String instance_token = getToken();
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return instance_token;
            }
        });
    }

    private static synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
