/*
 * Serves the app's list of air-quality stations. On construction it loads the last saved list and
 * its timestamp from SharedPreferences. For ten minutes after a refresh it reuses that list; after
 * that it downloads a new one, computes each station's indexes and limits, and saves the result
 * back. getAllStations is the hub that the search, lookup, nearest-station and nearby-average
 * queries build on, adding distance sorting, source filtering from local settings, and hidden,
 * favourite and text filters. listStation and lastRefreshTime are shared mutable state written by
 * the init block, getAllStations, getAllStationsApi and clearCache, and Station objects are
 * mutated in place when distances are set.
 */
package pl.tajchert.canary.data.repository

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.location.Location
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mindera.skeletoid.rxjava.allowMultipleSubscribers
import com.mindera.skeletoid.rxjava.createUniqueConcurrentRequestCache
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.common.TextSearchTools
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.data.BaseData
import pl.tajchert.canary.data.repository.data.ProviderInfo

/**
 * Koin's `by inject()` resolves each dependency lazily on first access. The init block reads
 * preferences, so SharedPreferences must be resolvable when this class is constructed.
 */
class RepositoryStationsImpl : RepositoryStations, KoinComponent {

    val apiClient: ApiClient by inject()
    val repositoryBaseData: RepositoryBaseData by inject()
    private var gson = Gson()

    /**
     * In-memory copy of the last good station list; empty means nothing is cached. It is replaced
     * as a whole rather than edited, and getStationByIds and the API error fallback read it
     * directly.
     */
    var listStation: List<Station> = listOf()

    val repositoryFavoritesStations: RepositoryFavoritesStations by inject()
    val repositoryHiddenStations: RepositoryHiddenStations by inject()
    val localSettings: RepositoryLocalSettings by inject()
    val locationProvider: LocationProvider by inject()
    val preferences: SharedPreferences by inject()

    /**
     * Ten minutes, i.e. 600000 ms, measured against lastRefreshTime.
     */
    private val TIME_TO_REFRESH = TimeUnit.MINUTES.toMillis(10)
    /**
     * Epoch millis of the last successful download. 0 forces a download on the next getAllStations
     * call, since the current time minus 0 is far above ten minutes.
     */
    var lastRefreshTime: Long = 0L

    init {
        // Any parse failure leaves the cache empty, so the first getAllStations call goes to the
        // API.
        if (preferences.contains("stations_storage")) {
            try {
                val listType = object : TypeToken<List<Station>>() {}.type
                listStation =
                    gson.fromJson(preferences.getString("stations_storage", ""), listType)
            } catch (ignored: Exception) {
                listStation = listOf()
            }
        }
        // The timestamp is read even if the list failed to parse, but that doesn't matter: the
        // cache path also requires listStation to be non-empty.
        lastRefreshTime = preferences.getLong("stations_timestamp", 0L)
    }

    /**
     * Sets each station's distance in meters from the given point using Location.distanceTo.
     * Stations without a location keep whatever distance they already had. sorted() requires
     * Station to be Comparable, so the final order is whatever Station.compareTo defines.
     */
    private fun sortStationList(
        list: List<Station>,
        lat: Double,
        lng: Double,
    ): List<Station> {
        // fromLatLng writes the coordinates into this fresh Location and returns it.
        val location = Location("").fromLatLng(lat = lat, lng = lng)
        for (station in list) {
            station.location?.let {
                station.distance = location.distanceTo(it)
            }
        }
        // The list is a new instance, sorted by distance, but it holds the same Station objects
        // that were just modified.
        return list.sorted()
    }

    /**
     * Holds the shared stream under the key api_stations for getAllStationsApi. clearCache does
     * not touch it.
     */
    private val requestsCache = ConcurrentHashMap<String, Observable<*>>()

    /**
     * Resets only in-memory state, so the next getAllStations call downloads again. The saved
     * preferences stay, so a new instance's init would still load the old list.
     */
    override fun clearCache() {
        apiClient.clearCache()
        listStation = listOf()
        lastRefreshTime = 0
    }

    /**
     * Reads every setting once, so all stations are judged against the same snapshot. A station
     * passes if any one of its source flags is enabled. For example, a station with only isAirly
     * set is dropped when useAirly is false, and a station with no flags set is always dropped.
     */
    override fun filterOnlySelectedSources(stations: List<Station>): List<Station> {
        val useLookO2 = localSettings.useLookO2()
        val useSmogtok = localSettings.useSmogtok()
        val useSyngeos = localSettings.useSyngeos()
        val usePerfectAir = localSettings.usePerfectAir()
        val useLuftdaten = localSettings.useLuftdaten()
        val useBeskid = localSettings.useBeskid()
        val useAirly = localSettings.useAirly()
        val useBleBox = localSettings.useBleBox()
        val useGIOS = localSettings.useGIOS()
        val useSignomix = localSettings.useSignomix()

        return stations.filter {
            ((it.isLookO2 && useLookO2)
                    || (it.isSmogtok && useSmogtok)
                    || (it.isSyngeos && useSyngeos)
                    || (it.isPerfectAir && usePerfectAir)
                    || (it.isLuftdaten && useLuftdaten)
                    || (it.isBeskid && useBeskid)
                    || (it.isAirly && useAirly)
                    || (it.isBleBox && useBleBox)
                    || (it.isSignomix && useSignomix)
                    || (it.isGIOS && useGIOS))
        }.toList()
    }

    /**
     * Builds on getAllStations, so hidden stations are already gone. It then applies the source
     * filter, sets distances from the given location, and drops stations without a location or
     * distance. A blank query keeps every remaining station; otherwise city or address must
     * contain the query as a lowercase or Polish-normalized substring.
     */
    @SuppressLint("DefaultLocale")
    override fun fullTextSearchAndSorted(location: Location, text: String): Observable<List<Station>> {
        // trim with `it <= ' '` strips spaces and control characters from both ends.
        val cleanedText = text.lowercase().trim { it <= ' ' }

        // 1. Get all stations (downloaded or cached)
        return getAllStations()
            .observeOn(Schedulers.computation())
            .flatMap {
                // 2. Filter by selected devices in settings
                Observable.just(filterOnlySelectedSources(it))
            }
            .flatMap {
                // 3. Sort by distance
                Observable.just(sortStationList(it, location.latitude, location.longitude))
            }
            .flatMap {
                // 3. All of the filtered nearby stations
                Observable.fromIterable(it)
            }
            .filter {
                // 4. Keep only stations that have location and distance
                (it.location != null) && (it.distance != null)
            }
            .filter { station ->
                if (cleanedText.isBlank()) {
                    true
                } else {
                    // Computed inside the filter, so the query is normalized again for every
                    // station. The plain lowercase match is tried before the normalized forms of
                    // city and address.
                    val normalizedSearch = TextSearchTools.normalizePolishText(cleanedText)
                    station.city.lowercase().contains(cleanedText) ||
                        station.address.lowercase().contains(cleanedText) ||
                        TextSearchTools.normalizePolishText(station.city).contains(normalizedSearch) ||
                        TextSearchTools.normalizePolishText(station.address).contains(normalizedSearch)
                }
            }
            // 5. To list
            .toList()
            .toObservable()
    }


    /**
     * Settings and the stored location are read when this method is called, not when the stream is
     * subscribed. In both branches combineLatest waits for baseDataObservable to emit before any
     * list passes; the base data itself is discarded by `it.first`. In the API branch, toList
     * collects only after combineLatest completes, which needs both sources to complete.
     */
    override fun getAllStations(): Observable<List<Station>> {
        val selectedLimit = localSettings.limitStandard
        val selectedNorm = localSettings.normStandard
        val location = locationProvider.lastLocationStored
        val stationListSource: Observable<List<Station>> =
            if (listStation.isNotEmpty() && System.currentTimeMillis() - lastRefreshTime < TIME_TO_REFRESH) {
                // 1. If we have cached data return that, but also get index and limit data from repository
                Observable.combineLatest(
                    Observable.just(listStation),
                    repositoryBaseData.baseDataObservable
                ) { stations: List<Station>, baseData: BaseData ->
                    Pair(stations, baseData)
                }
                    .map { it.first }
            } else {
                // 2. Return data from API, combine with indexes and limit from repositories
                Observable.combineLatest(
                    getAllStationsApi(),
                    repositoryBaseData.baseDataObservable
                ) { stations: List<Station>, baseData: BaseData ->
                    Pair(stations, baseData)
                }
                    .map { it.first }
                    .flatMap { stationsListWithLimits ->
                        Observable.fromIterable(stationsListWithLimits)
                    }
                    .toList()
                    .map { stationsList ->
                        // 3. Calculate quality indexes and max values for each of the sources for given station
                        for (station in stationsList) {
                            // Uses the norm and limit captured at the start of the call, with
                            // indexes and limits fetched from repositoryBaseData for each station.
                            station.calculateIndexAndLimits(
                                selectedLimit = selectedLimit,
                                selectedNorm = selectedNorm,
                                indexes = repositoryBaseData.getIndexes(),
                                limits = repositoryBaseData.getLimits()
                            )
                        }
                        stationsList
                    }
                    .map { stationsList ->
                        if (stationsList.isNotEmpty()) {
                            // 3. Save to cache stations. Those maybe empty and than is not overriding previous values
                            listStation = stationsList.toList()
                            // commit() writes synchronously on whatever thread delivers the list,
                            // because observeOn comes later. When getAllStationsApi fell back to
                            // listStation, those same stations are recalculated here and saved
                            // with a new stored timestamp.
                            preferences.edit()
                                .putString("stations_storage", gson.toJson(listStation))
                                .putLong("stations_timestamp", System.currentTimeMillis())
                                .commit()
                        }
                        stationsList
                    }
                    .toObservable()
            }
        // Runs for both the cached and the downloaded list, so hidden filtering and distances are
        // redone on every call. The distances come from the stored last location and are written
        // onto the same Station objects that listStation holds.
        return stationListSource
            .observeOn(Schedulers.computation())
            // 1. All cached + fresh stations (depending on the current state)
            .flatMap { stationAll ->
                // 2. All of the stations separately
                Observable.fromIterable(stationAll)
            }
            .filter {
                // 3. Filter out hidden stations
                !repositoryHiddenStations.isStationHidden(it.id)
            }
            .flatMap {
                // The station is mutated in place and then re-wrapped as a single-item Observable.
                it.also { station ->
                    station.location?.let {
                        station.distance =
                            location.distanceTo(it)
                    }
                }.let { Observable.just(it) }
            }
            .toList()
            .toObservable()
    }

    /**
     * lastRefreshTime is updated only when the API itself emits. A fallback to listStation leaves
     * it unchanged, so once ten minutes have passed, the next getAllStations call tries the API
     * again.
     */
    override fun getAllStationsApi(): Observable<List<Station>> {
        return apiClient.apiCloudflare.getAllStations()
            .allowMultipleSubscribers()
            .createUniqueConcurrentRequestCache(requestsCache, "api_stations")
            .map {
                lastRefreshTime = System.currentTimeMillis()
                it
            }
            .onErrorReturn { throwable ->
                // Fall back to the stored stations, fail only when there are none
                if (listStation.isEmpty()) {
                    // With nothing stored, the download error reaches the subscriber.
                    throw throwable
                } else {
                    listStation
                }
            }
    }

    /**
     * Passed straight through, with no caching, refresh timing or fallback.
     */
    override fun getProviderInfo(): Observable<List<ProviderInfo>> {
        return apiClient.apiCloudflare
            .getProvidersInfo()
    }

    /**
     * Searches only what getAllStations returns, so a hidden station is never found. An unknown id
     * ends in an error from firstOrError.
     */
    override fun getStationById(id: Long): Single<Station> {
        return getAllStations()
            .observeOn(Schedulers.computation())
            .flatMap {
                Observable.fromIterable(it)
            }
            .filter {
                // 3. Filter out not selected stations
                it.id == id
            }
            .firstOrError()
    }

    /**
     * With useCache, the whole listStation is returned unfiltered by ids, and it can be empty.
     * Otherwise matches come back in getAllStations order, and a repeated id in ids still yields
     * that station once.
     */
    override fun getStationByIds(
        ids: List<Long>,
        useCache: Boolean,
    ): Single<List<Station>> {
        return if (useCache) {
            Single.just(listStation)
        } else {
            getAllStations()
                .observeOn(Schedulers.computation())
                .flatMap {
                    Observable.fromIterable(it)
                }
                .filter {
                    // 3. Filter out not selected stations
                    ids.contains(it.id)
                }
                .toList()
        }
    }

    /**
     * take(limit) comes after every filter, so the limit counts only surviving stations, taken in
     * the order getSortedStations produced. The distance check is strict: with maxDistanceMeters
     * 2000, a station at exactly 2000.0 m is excluded.
     */
    override fun getNearestStations(
        lat: Double,
        lng: Double,
        limit: Long,
        maxDistanceMeters: Long,
        getOnlyFavourites: Boolean,
        filterOnlySelectedSources: Boolean,
        filterFresh: Boolean,
        measurementTypeFilter: Long?,
    ): Observable<List<Station>> {
        // Distances are computed from these coordinates, which overwrites the ones getAllStations
        // set from the stored location.
        val location = Location("").fromLatLng(lat = lat, lng = lng)
        return getSortedStations(location)
            .flatMap {
                if (filterOnlySelectedSources) {
                    Observable.just(filterOnlySelectedSources(it))
                } else {
                    Observable.just(it)
                }
            }
            .flatMap {
                Observable.fromIterable(it)
            }
            .filter {
                // A null filter keeps every station. Otherwise at least one sensor's typeId must
                // equal the filter.
                if (measurementTypeFilter != null) {
                    it.sensors.any { sensor ->
                        sensor.typeId != null && measurementTypeFilter == sensor.typeId
                    }
                } else {
                    true
                }
            }
            .filter {
                if (getOnlyFavourites) {
                    repositoryFavoritesStations.isFavorite(it.id)
                } else {
                    true
                }
            }
            .filter {
                if (filterFresh) {
                    it.isFresh
                } else {
                    true
                }
            }
            .filter {
                (it.distance ?: Float.MAX_VALUE) < maxDistanceMeters
            }
            .take(limit)
            .toList()
            .toObservable()
    }

    /**
     * Sorts by distance from the given location, dropping stations without a location or distance
     * and any hidden stations.
     */
    override fun getSortedStations(location: Location): Observable<List<Station>> {
        return getAllStations()
            .observeOn(Schedulers.computation())
            .flatMap {
                Observable.just(sortStationList(it, location.latitude, location.longitude))
            }
            .flatMap {
                // 3. All of the filtered nearby stations
                Observable.fromIterable(it)
            }
            .filter {
                // 3. Keep only stations that have location and distance
                it.location != null && it.distance != null
            }
            .filter {
                // 3. Filter out hidden stations
                !repositoryHiddenStations.isStationHidden(it.id)
            }
            .toList()
            .toObservable()
    }

    /**
     * Always uses a 2000 m radius, fresh stations only and no favourites filter. Stream failures
     * from getNearestStations and the empty-result exception below both reach the subscriber.
     */
    override fun getNearbyAvgData(
        lat: Double,
        lng: Double,
        filterOnlySourcesSetting: Boolean,
        limit: Long,
    ): Observable<Triple<Double, Double, List<Station>>> {
        return getNearestStations(
            lat,
            lng,
            limit = limit,
            maxDistanceMeters = 2000L,
            getOnlyFavourites = false,
            filterOnlySelectedSources = filterOnlySourcesSetting,
            filterFresh = true
        )
            .map { stations ->
                val usedStationsList: MutableList<Station> = mutableListOf()

                // Values are weighted by 1/sqrt(distance). For example, PM10 50 at 100 m and 20 at
                // 400 m give (50/10 + 20/20) / (1/10 + 1/20) = 6 / 0.15 = 40. Sensor 69 feeds the
                // PM2.5 sums and sensor 3 the PM10 sums.
                var pm25Valuesub = 0.0
                // Each pair holds the sum of value/sqrt(d) and the sum of 1/sqrt(d); their ratio
                // is the weighted average.
                var pm25DivCount = 0.0
                var pm10Valuesub = 0.0
                var pm10DivCount = 0.0
                for (station in stations) {
                    // The null check lets the `!!` uses below go through. A station at distance 0
                    // makes the terms infinite, so the average becomes NaN.
                    if (station.distance != null && station.isFresh) {
                        // Values are weighted by the inverse square root of the distance
                        station.getSensor(69)?.value?.let { value ->
                            pm25Valuesub += value / sqrt(station.distance!!)
                            pm25DivCount += 1.div(sqrt(station.distance!!))
                            // The contains check stops a station with both sensors from being
                            // listed twice.
                            if (!usedStationsList.contains(station)) {
                                usedStationsList.add(station)
                            }
                        }
                        station.getSensor(3)?.value?.let { value ->
                            pm10Valuesub += value / sqrt(station.distance!!)
                            pm10DivCount += 1.div(sqrt(station.distance!!))
                            if (!usedStationsList.contains(station)) {
                                usedStationsList.add(station)
                            }
                        }
                    }
                }
                // With no contributing sensor, both sums are 0 and the result is 0.0 rather than
                // 0/0. For example, if only PM10 sensors are found, pm25Value is 0.0.
                val pm25Value = when {
                    pm25Valuesub == 0.0 && pm25DivCount == 0.0 -> 0.0
                    else -> pm25Valuesub.div(pm25DivCount)
                }
                val pm10Value = when {
                    pm10Valuesub == 0.0 && pm10DivCount == 0.0 -> 0.0
                    else -> pm10Valuesub.div(pm10DivCount)
                }
                // With no contributing station the stream fails with NoSuchElementException, which
                // callers take as no data.
                if (usedStationsList.isEmpty()) {
                    throw NoSuchElementException()
                }
                Triple(pm25Value, pm10Value, usedStationsList)
            }
    }

    companion object {
        /**
         * Mutates the receiver and returns that same instance, so callers pass a fresh
         * Location("") to get a new point.
         */
        fun Location.fromLatLng(lat: Double, lng: Double): Location = this.apply {
            this.latitude = lat
            this.longitude = lng
        }
    }
}
