/*
 * Requests location fixes from the fused location client and stores each location it receives in
 * the injected LocationProvider. Both start methods and fetchLastLocation return early unless
 * local settings enable dynamic location. They also send a request only when LocationProvider
 * reports permission. Updates go to LocationReceiverService through one shared PendingIntent.
 * stopLocationUpdates and onDestroy cancel updates through that same intent, and extractLocation
 * pulls the location out of what the service receives.
 */
package pl.tajchert.canary.data.repository

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pl.tajchert.canary.background.LocationReceiverService

import timber.log.Timber

class GoogleApiProviderImpl(val context: Context) :
    GoogleApiProvider, KoinComponent {
    /**
     * Koin injects this lazily; it answers the permission check and is the sink for every new
     * location.
     */
    private val locationProvider: LocationProvider by inject()
    private val localSettings: RepositoryLocalSettings by inject()

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    /**
     * This is built once and passed to every request and removal, so removeLocationUpdates matches
     * what requestLocationUpdates registered. Android 12 (S) and above require an explicit
     * mutability flag, so FLAG_MUTABLE is chosen there; older versions use FLAG_UPDATE_CURRENT.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private val pendingIntent: PendingIntent = PendingIntent.getService(
        context,
        0,
        Intent(context, LocationReceiverService::class.java),
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    )

    @SuppressLint("MissingPermission")
    override fun startLocationUpdates() {
        if (!localSettings.getDynamicLocation()) {
            Timber.d("Location is set to static")
            return
        }

        // This is a short high-accuracy burst: at most 3 updates about 5 s apart, ending after 30
        // s, and only when the device has moved at least 200 m since the last fix.
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = TimeUnit.SECONDS.toMillis(5L)
            numUpdates = 3
            smallestDisplacement = 200.0f
            fastestInterval= 1L
            maxWaitTime = 1L
            setExpirationDuration(TimeUnit.SECONDS.toMillis(30L))
        }
        // Without permission nothing is requested and nothing is logged, unlike in
        // fetchLastLocation.
        if (locationProvider.isLocationPermission()) {
            fusedLocationClient.requestLocationUpdates(locationRequest, pendingIntent)
        }
    }

    @SuppressLint("MissingPermission")
    override fun startLocationUpdatesBackground() {
        if (!localSettings.getDynamicLocation()) {
            Timber.d("Location is set to static")
            return
        }

        // This is a balanced-power request every 5 s, no faster than 3 s. It has no update count,
        // so the 15 s expiry alone ends it.
        val locationRequest = LocationRequest.create().apply {
            interval = TimeUnit.SECONDS.toMillis(5L)
            fastestInterval = TimeUnit.SECONDS.toMillis(3L)
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            setExpirationDuration(TimeUnit.SECONDS.toMillis(15L))
        }
        if (locationProvider.isLocationPermission()) {
            fusedLocationClient.requestLocationUpdates(locationRequest, pendingIntent)
        }
    }

    override fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(pendingIntent)
    }

    /**
     * Intents without a LocationResult are ignored. Only the batch's last location is stored.
     */
    override fun extractLocation(intent: Intent) {
        if (LocationResult.hasResult(intent)) {
            val locationResult = LocationResult.extractResult(intent)
            val location = locationResult?.lastLocation
            if (location != null) {
                locationProvider.setLocation(location)
            }
        }
    }

    override fun onDestroy() {
        stopLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(): Task<Location>? {
        return if (locationProvider.isLocationPermission()) {
            fusedLocationClient.lastLocation
        } else {
            null
        }
    }

    @SuppressLint("MissingPermission")
    override fun fetchLastLocation() {
        if (!localSettings.getDynamicLocation()) {
            Timber.d("Location is set to static")
            return
        }

        if (locationProvider.isLocationPermission()) {
            val task = fusedLocationClient.lastLocation
            // The listener runs after this method returns. A null result, meaning no cached
            // location, is skipped, and a failed task goes unhandled.
            task.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    locationProvider.setLocation(location)
                }
            }
        } else {
            Timber.d("Missing location permission")
        }
    }
}
