// Stand-in for the old Fabric Crashlytics' com.crashlytics.android.Crashlytics (not served; used by two
// old-version classes): exceptions are written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
