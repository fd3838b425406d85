// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (the real one needs a Firebase project and its
// server). The token is an id made once on this device and kept; no server is asked.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    /**
     * Never null here, unlike Firebase, which may return null until a token has been fetched.
     */
    public String getToken() {
        return FirebaseApp.localId(app.getApplicationContext(), "instance_id_token");
    }
}
