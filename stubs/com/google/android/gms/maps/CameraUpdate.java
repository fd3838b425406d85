// Stand-in for Google Play services Maps' com.google.android.gms.maps.CameraUpdate (not served for this build).
// Made by CameraUpdateFactory; GoogleMap.moveCamera applies it to the current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final CameraPosition position;
    final LatLngBounds bounds;
    final int width, height, padding;

    CameraUpdate(LatLng target, Float zoom, CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update, from the current one (bounds are fitted in Web Mercator, 256 px tiles at zoom 0). */
    CameraPosition applyTo(CameraPosition current, float density) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
        }
        float fitZoom = current.zoom;
        // Here a southwest longitude above the northeast one gives a negative span, so zoom 21 and
        // a centre halfway along the other side of the globe, while the real map fits such bounds
        // across the 180th meridian.
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double w = (width - 2.0 * padding) / density, h = (height - 2.0 * padding) / density;
        if (w > 0 && h > 0) {
            double zx = spanX > 0 ? log2(w / 256.0 / spanX) : 21, zy = spanY > 0 ? log2(h / 256.0 / spanY) : 21;
            fitZoom = (float) Math.min(21, Math.min(zx, zy));
        }
        double centerY = (mercatorY(bounds.northeast.latitude) + mercatorY(bounds.southwest.latitude)) / 2;
        double centerLat = Math.toDegrees(Math.atan(Math.sinh((0.5 - centerY) * 2 * Math.PI)));
        LatLng center = new LatLng(centerLat, (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        return new CameraPosition(center, fitZoom, current.tilt, current.bearing);
    }

    /** 0 at the north edge of the world, 1 at the south. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
