// Stand-in for Firebase's com.google.firebase.FirebaseApp (the real one needs its library manifests merged and a
// Firebase project's configuration). Keeps the application context; localId gives the other Firebase stand-ins a
// stable id made on this device (no server).
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Never returns null here, unlike Firebase, which returns null when no project configuration
     * is found in the resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** A random id made once per install and key, kept in this app's private preferences. */
    public static synchronized String localId(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("firebase_local_ids", Context.MODE_PRIVATE);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }
}
