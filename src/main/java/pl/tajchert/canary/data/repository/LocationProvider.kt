package pl.tajchert.canary.data.repository

import android.location.Location

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import pl.tajchert.canary.data.local.CityLocation

/**
 * Provides location as observable streams of raw fixes and resolved cities, the last stored fix,
 * permission checks, manual setting and handler registration; freshness is judged against a window
 * that defaults to 30 minutes.
 */
interface LocationProvider {
    val location: Observable<Location>

    val city: Observable<CityLocation>

    val lastLocationStored: Location

    fun isLocationPermission(): Boolean

    fun isLocationPermissionBackground(): Boolean

    fun setLocation(
        location: Location,
        forceUpdate: Boolean = false,
    )

    fun addLocationHandlerListener(listener: LocationUpdateHandler)

    fun removeLocationHandlerListener(listener: LocationUpdateHandler)

    fun isLocationFresh(
        freshLimitTime: Long = TimeUnit.MINUTES.toMillis(30),
    ): Boolean

    companion object {
        // Default position used when no location is known
        const val LOCATION_LAT_DEFAULT = 52.23175f
        const val LOCATION_LON_DEFAULT = 21.006271f
    }
}
