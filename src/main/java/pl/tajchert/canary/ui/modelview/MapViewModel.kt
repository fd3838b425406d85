/*
 * Holds the map screen's state: a camera position that is kept in SharedPreferences, the selected
 * station and sensor, and the filtered list of stations to draw. Settings and both repositories
 * come from Koin. refreshStations loads every station off the main thread, keeps those that match
 * the selected sensor and the per-provider map toggles, and posts them as one list.
 * showClickedStation fetches a single station, and only the newest request can deliver. onCleared
 * disposes both kinds of subscription.
 */
package pl.tajchert.canary.ui.modelview

import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryStations

class MapViewModel(appContext: Application) : AndroidViewModel(appContext), KoinComponent {

    private val preferences: SharedPreferences by inject()
    private val settings: RepositoryLocalSettings by inject()
    private val stationsRepository: RepositoryStations by inject()
    private var disposables: CompositeDisposable = CompositeDisposable()
    private val stationLookup = SerialDisposable()

    val stationLiveData: MutableLiveData<Station?> = MutableLiveData()
    val sensorLiveData: MutableLiveData<Long?> = MutableLiveData()
    val stationsLiveData: MutableLiveData<List<Station>> = MutableLiveData()

    /**
     * Defaults that are used until a zoom has been saved. The init block overrides them.
     */
    var latitude:Double = 51.71130749
        private set
    var longitude:Double = 19.0868769
        private set
    var zoom:Float = 5.611f
        private set

    init {
        // A stored zoom of 0 means no map position has been saved yet
        if (preferences.getFloat("map_zoom", 0f) != 0f) {
            // Coordinates are stored as strings because SharedPreferences has no double type, so
            // "51.71130749" parses back to 51.71130749. Going through the setters writes the same
            // values back to the preferences.
            setLatitude(preferences.getString("map_lat", latitude.toString())!!.toDouble())
            setLongitude(preferences.getString("map_lon", longitude.toString())!!.toDouble())
            setZoom(preferences.getFloat("map_zoom", zoom))
        }
    }

    /**
     * Each setter persists at once with apply(), which writes asynchronously and does not block
     * the caller.
     */
    fun setLatitude(latitude: Double) {
        this.latitude = latitude
        preferences.edit().putString("map_lat", latitude.toString()).apply()
    }

    fun setLongitude(longitude:Double) {
        this.longitude = longitude
        preferences.edit().putString("map_lon", longitude.toString()).apply()
    }

    fun setZoom(zoom:Float) {
        this.zoom = zoom
        preferences.edit().putFloat("map_zoom", zoom).apply()
    }

    /**
     * postValue allows calls from any thread, but the new id becomes readable through
     * sensorLiveData.value only after the main thread runs the posted task.
     */
    fun setSelectedSensorId(sensorId: Long?) {
        sensorLiveData.postValue(sensorId)
    }

    fun showClickedStation(stationId: Long?) {
        // Each call replaces (and so cancels) a lookup still running, so an older one can't
        // overwrite this selection.
        if(stationId != null) {
            stationLookup.set(stationsRepository.getStationById(stationId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ station ->
                        stationLiveData.postValue(station)
                    }, {
                        stationLiveData.postValue(null)
                    }))
        } else {
            // Setting null disposes any lookup that is still pending, so a late result can't bring
            // back a station after the selection was cleared.
            stationLookup.set(null)
            stationLiveData.postValue(null)
        }
    }

    override fun onCleared() {
        disposables.clear()
        stationLookup.dispose()
        super.onCleared()
    }

    /**
     * Builds a Bundle of eight keys, each set to 1 or 0 from the general provider settings rather
     * than the map toggles. For example, enabling GIOS gives "gios" = 1.
     */
    val enabledMapProviders: Bundle
        get() {
            val isUsePerfectAir = settings.usePerfectAir()
            val isUseSyngeos = settings.useSyngeos()
            val isUseLookO2 = settings.useLookO2()
            val isUseBeskid = settings.useBeskid()
            val isUseGIOS = settings.useGIOS()
            val isUseSmogtok = settings.useSmogtok()
            val isUseBleBox = settings.useBleBox()
            val isUseSignomix = settings.useSignomix()
            val providers = Bundle()
            providers.putInt("gios", if (isUseGIOS) 1 else 0)
            providers.putInt("look",  if (isUseLookO2) 1 else 0)
            providers.putInt("smogtok",  if (isUseSmogtok) 1 else 0)
            providers.putInt("beskid",  if (isUseBeskid) 1 else 0)
            providers.putInt("perfectair",  if (isUsePerfectAir) 1 else 0)
            providers.putInt("syngeos",  if (isUseSyngeos) 1 else 0)
            providers.putInt("blebox",  if (isUseBleBox) 1 else 0)
            providers.putInt("signomix",  if (isUseSignomix) 1 else 0)

            return providers
        }

    /**
     * A null id never counts as selected, even when no sensor is selected. For example, null
     * against a null value returns false.
     */
    fun isSensorSelected(sensorId: Long?): Boolean {
        return sensorId != null && sensorId == sensorLiveData.value
    }

    fun refreshStations() {
        // clear() disposes the previous load so a slower, older result can't overwrite this one.
        // Unlike dispose(), it leaves the container usable for the add below.
        disposables.clear()
        stationLiveData.postValue(null)
        // Toggles and the sensor are read once, on the calling thread, so changes made during the
        // load don't affect it.
        val isUseMapSyngeos = settings.useMapSyngeos()
        val isUseMapLuftdaten = settings.useMapLuftdaten()
        val isUseMapLookO2 = settings.useMapLookO2()
        val isUseMapSmogtok = settings.useMapSmogtok()
        val isUseMapGIOS = settings.useMapGIOS()
        val isUseMapPerfectAir = settings.useMapPerfectAir()
        val isUseMapBleBox = settings.useMapBleBox()
        val isUseMapSignomix = settings.useMapSignomix()
        val isUseMapBeskid = settings.useMapBeskid()
        val singleSensor: Long? = sensorLiveData.value
        disposables.add(stationsRepository.getAllStations().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap { stations ->
                    return@flatMap Observable.fromIterable(stations)
                }
                .filter { station -> singleSensor==null || station.getSensor(singleSensor)!=null }
                .filter { station ->
                    return@filter station.isSyngeos && isUseMapSyngeos
                    || station.isLookO2 && isUseMapLookO2
                    || station.isLuftdaten && isUseMapLuftdaten
                    || station.isSmogtok && isUseMapSmogtok
                    || station.isGIOS && isUseMapGIOS
                    || station.isPerfectAir && isUseMapPerfectAir
                    || station.isBleBox && isUseMapBleBox
                    || station.isBeskid && isUseMapBeskid
                    || station.isSignomix && isUseMapSignomix
                }.toList().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stationsLiveData.postValue(it)
                }, {
                    // On failure, observers get an empty list instead of keeping the previous
                    // stations.
                    stationsLiveData.postValue(listOf())
                })
        )
    }
}
