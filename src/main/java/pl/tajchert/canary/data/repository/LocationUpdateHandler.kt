/*
 * Callback contract for location changes, where major updates depend on majorUpdateDistanceMeters.
 */
package pl.tajchert.canary.data.repository

import android.location.Location
import java.util.UUID

interface LocationUpdateHandler {

    var listenerId: UUID

    var majorUpdateDistanceMeters: Long

    fun onLocationUpdate(location: Location)

    fun onLocationMajorUpdate(location: Location)
}
