/*
 * Keeps one current location in memory, backed by SharedPreferences, and serves it to callers
 * while notifying registered handlers of changes. setLocation runs only when dynamic location is
 * enabled or forced. It saves the fix, reports the coordinates to analytics and calls each
 * handler. lastLocationStored loads lazily from preferences on first read and falls back to the
 * default coordinates. city and location wrap that value in single-item Observables.
 */
package pl.tajchert.canary.data.repository

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.local.CityLocation
import pl.tajchert.canary.data.repository.LocationProvider.Companion.LOCATION_LAT_DEFAULT
import pl.tajchert.canary.data.repository.LocationProvider.Companion.LOCATION_LON_DEFAULT

class LocationProviderImp(val context: Context): LocationProvider, KoinComponent {

    private val preferences: SharedPreferences by inject()
    private val analytics: AnalyticsProvider by inject()
    private val localSettings: RepositoryLocalSettings by inject()

    /**
     * Duplicates are kept out by addLocationHandlerListener, using equals on the handler.
     */
    private val listOfHandlers: MutableList<LocationUpdateHandler> = mutableListOf()
    private val KEY_LASTKNOWN_LAT = "lastknown_lat"
    private val KEY_LASTKNOWN_LON = "lastknown_lon"
    private val KEY_LASTKNOWN_TIME = "lastknown_time"

    /**
     * 0 means no update has been set or loaded in this instance, and isLocationFresh then reads
     * the saved time from preferences instead.
     */
    private var lastLocationTime: Long = 0
    private var lastLocation: Location? = null

    override fun addLocationHandlerListener(locationUpdateHandler: LocationUpdateHandler) {
        if (!listOfHandlers.contains(locationUpdateHandler)) {
            listOfHandlers.add(locationUpdateHandler)
        }
    }

    override val city: Observable<CityLocation> get() {
        return if (isLocationPermission()) {
            Observable.just(lastLocationStored)
                .map {
                    try {
                        // Default coordinates mean nothing was ever saved, so the city lookup is
                        // skipped. Both sides go through the same Float-to-Double conversion, so
                        // the equality is exact.
                        if (it.latitude == LOCATION_LAT_DEFAULT.toDouble() && it.longitude == LOCATION_LON_DEFAULT.toDouble()) {
                            return@map CityLocation.UNKNOWN
                        }
                        // A null result from getCity, or any exception thrown by it, yields
                        // UNKNOWN.
                        return@map CityLocation.getCity(it) ?: CityLocation.UNKNOWN
                    } catch (e: Exception) {
                        return@map CityLocation.UNKNOWN
                    }
                }
        } else {
            Observable.just(CityLocation.UNKNOWN)
        }
    }

    override val lastLocationStored: Location get() {
        val latTemp: Double
        val lonTemp: Double
        // Cached after the first read, so later preference writes from elsewhere are not seen
        // here.
        if (lastLocation != null) {
            return lastLocation!!
        }
        latTemp = preferences.getFloat(KEY_LASTKNOWN_LAT, LOCATION_LAT_DEFAULT).toDouble()
        lonTemp = preferences.getFloat(KEY_LASTKNOWN_LON, LOCATION_LON_DEFAULT).toDouble()
        // With no saved time this is the current time, so the default location counts as fresh.
        // For example, with a one-hour duration it counts as fresh for an hour after this first
        // read.
        lastLocationTime = preferences.getLong(KEY_LASTKNOWN_TIME, System.currentTimeMillis())

        lastLocation = Location("SharedPrefs")
        lastLocation!!.latitude = latTemp
        lastLocation!!.longitude = lonTemp
        return lastLocation!!
    }

    override val location: Observable<Location> get() {
        return Observable.just(lastLocationStored)
    }

    override fun isLocationFresh(freshDurationMillis: Long): Boolean {
        val timeDiff = System.currentTimeMillis() - lastLocationTime
        // Only reached before any load or set, because both paths assign lastLocationTime.
        return if (lastLocationTime != 0L) {
            timeDiff < freshDurationMillis
        } else {
            // With nothing saved the default 0 makes the difference equal the whole epoch time, so
            // this returns false for any realistic duration.
            System.currentTimeMillis() - preferences.getLong(KEY_LASTKNOWN_TIME, 0) < freshDurationMillis
        }
    }

    override fun isLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    override fun isLocationPermissionBackground(): Boolean {
        // Always false below Android Q.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    override fun removeLocationHandlerListener(locationUpdateHandler: LocationUpdateHandler) {
        if (listOfHandlers.contains(locationUpdateHandler)) {
            listOfHandlers.remove(locationUpdateHandler)
        }
    }

    override fun setLocation(locationNew: Location, forceUpdate: Boolean) {
        if (localSettings.getDynamicLocation() || forceUpdate) {
            // The previous fix is kept so that the distance for major updates is measured from it.
            val lastLocationTemp = lastLocation
            lastLocation = locationNew
            lastLocationTime = System.currentTimeMillis()
            val editor = preferences.edit()

            // Float keeps about seven significant digits, so a latitude near 52 degrees rounds to
            // steps of roughly 4e-6 degrees.
            editor.putFloat(KEY_LASTKNOWN_LAT, locationNew.latitude.toFloat())
            editor.putFloat(KEY_LASTKNOWN_LON, locationNew.longitude.toFloat())
            editor.putLong(KEY_LASTKNOWN_TIME, System.currentTimeMillis())
            analytics.setUserProperty("location_lat", locationNew.latitude.toString())
            analytics.setUserProperty("location_lon", locationNew.longitude.toString())
            listOfHandlers.forEach {
                it.onLocationUpdate(locationNew)
                // Without a previous fix, every handler gets a major update.
                if (lastLocationTemp == null) {
                    it.onLocationMajorUpdate(locationNew)
                } else {
                    // distanceTo returns meters. With a 1000 m threshold, an 800 m move triggers
                    // only onLocationUpdate.
                    if (locationNew.distanceTo(lastLocationTemp) >= it.majorUpdateDistanceMeters) {
                        it.onLocationMajorUpdate(locationNew)
                    }
                }
            }
            // Handlers run before this apply, so during callbacks the preferences still hold the
            // old values while lastLocation is already new.
            editor.apply()
        }
    }
}
