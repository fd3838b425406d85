// Stand-in for Google Play services Maps' com.google.android.gms.maps.OnMapsSdkInitializedCallback (not served for this build).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
