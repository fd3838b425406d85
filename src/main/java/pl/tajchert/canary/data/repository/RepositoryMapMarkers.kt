/*
 * Declares how a Station is turned into Google Maps MarkerOptions for placing it on the map.
 */
package pl.tajchert.canary.data.repository

import com.google.android.gms.maps.model.MarkerOptions
import pl.tajchert.canary.data.aws.Station

interface RepositoryMapMarkers {
    fun getMarker(stationToMark: Station): MarkerOptions
}
