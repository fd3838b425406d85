/*
 * Declares the station data operations. They cover full and API-sourced station lists, cache
 * clearing, nearby averages and nearest-station queries, and lookups by one id or several. Further
 * operations give provider info, a text search and sorting relative to a Location, and a
 * synchronous filter that keeps stations from selected sources. Nearest-station queries can be
 * narrowed by distance, favourites, selected sources, freshness and measurement type.
 */
package pl.tajchert.canary.data.repository

import android.location.Location
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.Triple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.data.ProviderInfo

interface RepositoryStations {
    fun getAllStations(): Observable<List<Station>>

    fun getAllStationsApi(): Observable<List<Station>>

    fun clearCache()

    /**
     * The limit defaults to 2 stations, and the station list is returned together with two Double
     * values.
     */
    fun getNearbyAvgData(
        lat: Double,
        lng: Double,
        filterOnlySourcesSetting: Boolean,
        limit: Long = 2,
    ): Observable<Triple<Double, Double, List<Station>>>

    fun getProviderInfo(): Observable<List<ProviderInfo>>

    /**
     * By default this returns 1 station within maxDistanceMeters 5_000. Both filter flags have no
     * default, so callers must choose them.
     */
    fun getNearestStations(
        lat: Double,
        lng: Double,
        limit: Long = 1,
        maxDistanceMeters: Long = 5_000L,
        getOnlyFavourites: Boolean = false,
        filterOnlySelectedSources: Boolean,
        filterFresh: Boolean,
        measurementTypeFilter: Long? = null
    ): Observable<List<Station>>

    fun getStationById(stationId: Long): Single<Station>
    /**
     * The held list is used only when requested.
     */
    fun getStationByIds(stationIds: List<Long>, useCache: Boolean = false): Single<List<Station>>

    fun fullTextSearchAndSorted(
        location: Location,
        searchQuery: String
    ): Observable<List<Station>>

    fun getSortedStations(
        location: Location
    ): Observable<List<Station>>

    /**
     * Works on an already loaded list and returns the result directly, without an Observable.
     */
    fun filterOnlySelectedSources(stations: List<Station>): List<Station>
}
