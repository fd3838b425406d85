// Stand-in for the old Fabric SDK's io.fabric.sdk.android.Fabric (not served; used by two old-version classes).
// Nothing starts Fabric in this app, so it is never initialized.
package io.fabric.sdk.android;

public class Fabric {
    public static boolean isInitialized() {
        return false;
    }
}
