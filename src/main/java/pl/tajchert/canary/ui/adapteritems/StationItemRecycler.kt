/*
 * A list item that wraps an optional Station and flags whether it is the nearest one. When the
 * station has a location, its distance from the last stored location is computed once at
 * construction. Equality and hash depend only on the station, so two items with the same station
 * match whatever their distance or nearest flag.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.LocationProvider

@Parcelize
data class StationItemRecycler(
    private var station: Station? = null,
    private var isNearest: Boolean = false,
    private var distanceMeters: Float? = null
) : AdapterItem, Parcelable, KoinComponent {

    // Koin lazy injection - initialized when first accessed
    @IgnoredOnParcel
    private val locationProvider: Lazy<LocationProvider> = inject()

    private val locationProviderValue: LocationProvider
        get() = locationProvider.value

    /**
     * This overwrites any distanceMeters passed to the constructor, but only when both the station
     * and its location are non-null.
     */
    init {
        // Distance from the last stored location to the station, when the station has a location
        station?.let { s ->
            s.location?.let { location ->
                distanceMeters = locationProviderValue.lastLocationStored.distanceTo(location)
            }
        }
    }

    /**
     * Distinguishes station rows from text rows, which report 0.
     */
    override val viewType: Int
        get() = 1

    fun getDistanceMeters(): Float? {
        return distanceMeters
    }

    fun getStation(): Station? {
        return station
    }

    override fun equals(other: Any?): Boolean {
        if (other !is StationItemRecycler) {
            return false
        }

        // Items with a null station on either side are never equal, not even to themselves.
        return other.station != null && station != null && other.station!! == station!!
    }

    fun isNearest(): Boolean {
        return isNearest
    }

    override fun hashCode(): Int {
        // Matches equals: equal stations give equal hashes, and a null station hashes to 0.
        return station?.hashCode() ?: 0
    }
}
