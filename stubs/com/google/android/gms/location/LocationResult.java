// Stand-in for Google Play services' com.google.android.gms.location.LocationResult (not served for this build).
// Reads the fixes the platform LocationManager put in a PendingIntent's intent (KEY_LOCATION_CHANGED, and the
// batch under KEY_LOCATIONS where present).
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(locations)));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED);
    }

    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        List<Location> list = new ArrayList<>();
        Parcelable[] batch = intent.getParcelableArrayExtra(LocationManager.KEY_LOCATIONS);
        if (batch != null) {
            for (Parcelable location : batch) {
                list.add((Location) location);
            }
        } else {
            list.add(intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));
        }
        return create(list);
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
