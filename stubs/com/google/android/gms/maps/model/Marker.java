// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Marker (not served for this build).
// A marker on a stand-in GoogleMap: keeps what its MarkerOptions gave; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** Stand-in only: made by GoogleMap.addMarker, which passes its marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        position = options.getPosition();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Stand-in only: the icon given in MarkerOptions. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
