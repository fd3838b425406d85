/*
 * Declares the operations for hiding stations. Removal and lookup each accept a Station or a
 * StationHidden, and a lookup by raw id is also offered.
 */
package pl.tajchert.canary.data.repository

import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.ui.hidden.StationHidden

interface RepositoryHiddenStations {
    fun addStation(station: Station)

    fun getStationsHidden(): List<StationHidden>

    fun isStationHidden(stationId: Long): Boolean

    fun removeStation(station: Station)

    fun removeStation(stationToRemove: StationHidden)

    fun isStationHidden(stationToCheck: StationHidden): Boolean

}
