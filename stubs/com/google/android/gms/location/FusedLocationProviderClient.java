// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient (not served for
// this build: the fused provider runs inside the Google Play services app). Hands on to the platform LocationManager:
// the last location is the newest last-known fix of all providers; updates for a PendingIntent are registered with
// the provider the priority asks for (high accuracy: gps, balanced/low power: network, no power: passive), so a
// platform fix reaches the PendingIntent under LocationManager.KEY_LOCATION_CHANGED.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        int priority = request.getPriority();
        String provider = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
                : priority == LocationRequest.PRIORITY_NO_POWER ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A provider this device lacks falls back to passive, which only relays fixes that other
        // requests bring in; the real fused client has no such fallback.
        if (!locationManager.getAllProviders().contains(provider)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The platform request carries the update count and the expiry too.
            long expiration = request.getExpirationTime();
            android.location.LocationRequest.Builder builder = new android.location.LocationRequest.Builder(request.getInterval())
                    .setMinUpdateIntervalMillis(Math.min(request.getFastestInterval(), request.getInterval()))
                    .setMinUpdateDistanceMeters(request.getSmallestDisplacement())
                    .setMaxUpdates(request.getNumUpdates())
                    .setDurationMillis(expiration == Long.MAX_VALUE ? Long.MAX_VALUE
                            : Math.max(1L, expiration - SystemClock.elapsedRealtime()));
            if (priority != LocationRequest.PRIORITY_NO_POWER) {
                builder.setQuality(priority); // the platform's QUALITY_* constants have the same values
            }
            locationManager.requestLocationUpdates(provider, builder.build(), callbackIntent);
        } else {
            locationManager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), callbackIntent);
        }
        // maxWaitTime is never passed on in either branch, so fixes are not batched as the real
        // client batches them.
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent callbackIntent) {
        locationManager.removeUpdates(callbackIntent);
        return Tasks.forResult(null);
    }
}
