// Stand-in for Google Play services Maps' com.google.android.gms.maps.OnMapReadyCallback (not served for this build).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
