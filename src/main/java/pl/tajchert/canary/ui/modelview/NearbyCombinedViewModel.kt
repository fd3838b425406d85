/*
 * Loads readings for stations near the last stored location and publishes them to the UI through
 * four LiveData fields. A major location update or a call to refreshFromLastLocation starts a
 * repository query on the IO scheduler, and its result arrives on the main thread. A result
 * produces a card model, computed sensor averages, a per-source summary and the location used; a
 * failure sets all four fields to null. startTracking requests a location and registers this
 * object as a listener, while stopTracking and onCleared undo that registration.
 */
package pl.tajchert.canary.ui.modelview

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.LocationUpdateHandler
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.ui.CombinedNearbyView
import pl.tajchert.canary.ui.adapteritems.CardNearbyCombined
import timber.log.Timber
import java.util.UUID

class NearbyCombinedViewModel : ViewModel(), KoinComponent, LocationUpdateHandler {
    private val repositoryStations: RepositoryStations by inject()
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val repositoryBaseData: RepositoryBaseData by inject()
    private val locationProvider: LocationProvider by inject()
    private val localSettings: RepositoryLocalSettings by inject()
    private val inAppProvider: InAppProvider by inject()
    private val googleApiProvider: GoogleApiProvider by inject()
    override var majorUpdateDistanceMeters: Long = 60
    override var listenerId: UUID = UUID.randomUUID()

    private fun updateNearbyData(location: Location) {
        // Clearing first drops any query still running, so an older, slower response cannot
        // overwrite results for a newer location.
        disposables.clear()
        // The last argument is 10 for patrons and 2 for everyone else.
        val nearbyAvgData = repositoryStations.getNearbyAvgData(location.latitude, location.longitude, true, if (inAppProvider.isPatron()) 10 else 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        disposables.add(nearbyAvgData.subscribe({ input ->
            if (input != null) {
                // The first two values are passed both to the card and to computeAverages, which
                // turns them into the pair of SensorSimple values for combinedLiveData.
                val latestData: Double = input.first
                val averageData: Double = input.second
                val stationsNearby: List<Station> = input.third
                cardLiveData.postValue(CardNearbyCombined(latestData, averageData, stationsNearby))
                val airNowAvgData = CombinedNearbyView.computeAverages(latestData, averageData, repositoryBaseData, localSettings)
                combinedLiveData.postValue(Triple(airNowAvgData.first, airNowAvgData.second, stationsNearby))
                // Stations grouped by source, sources with the most stations first
                val listOfSources = stationsNearby.groupBy { it.source }.entries.sortedBy { it.value.size }.reversed().toList()
                // sortedBy is stable before reversed, so with sources A and B at 3 stations each
                // and C at 1, the order is B, A, C.
                val summary = NearbySummary(stationsNearby.size.toLong(), listOfSources)
                summaryLiveData.postValue(summary)
                locationLiveData.postValue(location)
            }
        }, { error ->
            Timber.e(error)
            // Every field is nulled, so observers see the failure in each view and not stale data.
            locationLiveData.postValue(null)
            summaryLiveData.postValue(null)
            combinedLiveData.postValue(null)
            cardLiveData.postValue(null)
        }))
    }

    /**
     * Small movements are ignored; only onLocationMajorUpdate reloads data.
     */
    override fun onLocationUpdate(location: Location) {
    }

    override fun onLocationMajorUpdate(location: Location) {
        refreshFromLastLocation()
    }

    fun refreshFromLastLocation() {
        // Reads the location stored by the provider, not the value passed to the callback.
        updateNearbyData(locationProvider.lastLocationStored)
    }

    fun startTracking() {
        googleApiProvider.fetchLastLocation()
        googleApiProvider.startLocationUpdates()
        locationProvider.addLocationHandlerListener(this)
    }

    fun stopTracking() {
        locationProvider.removeLocationHandlerListener(this)
        googleApiProvider.stopLocationUpdates()
    }

    override fun onCleared() {
        // Disposing here stops a pending query from posting results after the ViewModel is
        // cleared.
        disposables.clear()
        stopTracking()
        super.onCleared()
    }

    val combinedLiveData = MutableLiveData<Triple<SensorSimple, SensorSimple, List<Station>>?>()
    val cardLiveData = MutableLiveData<CardNearbyCombined?>()
    val summaryLiveData = MutableLiveData<NearbySummary?>()
    val locationLiveData = MutableLiveData<Location?>()

    /**
     * stationCount is the total number of stations, across all sources.
     */
    data class NearbySummary(val stationCount: Long, val listOfSources: List<Map.Entry<String?, List<Station>>>)
}
