// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not served for this
// build). The advertising id lives in the Google Play services app, which this machine lacks, so the call fails
// with IOException as the real one does when the service cannot be reached; the app's caller catches it.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services is not available");
    }

    /** Never made here (getAdvertisingIdInfo always throws); the app only reads its id. */
    public static final class Info {
        /**
         * Always null in this stub, whereas the real Info gives the advertising id string.
         */
        public String getId() {
            return null;
        }
    }
}
