// Stand-in for Google Play services Maps' com.google.android.gms.maps.UiSettings (not served for this build).
// Keeps the switches the app sets.
package com.google.android.gms.maps;

/**
 * Setters only store the flag here; the real settings change the map's controls and gestures.
 */
public final class UiSettings {
    private boolean indoorLevelPicker = true, rotateGestures = true, tiltGestures = true, mapToolbar = true;
    private boolean myLocationButton = true;

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPicker;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
