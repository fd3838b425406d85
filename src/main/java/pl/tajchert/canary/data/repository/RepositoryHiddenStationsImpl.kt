/*
 * Keeps the list of hidden stations in memory and persists it as a Gson JSON array under one
 * SharedPreferences key. After every add or remove it posts an EventRefreshHiddenStations on the
 * default EventBus. The init block decodes the stored JSON and derives a parallel list of ids.
 * setStationsHidden is the one place that replaces the list after construction, so the id list and
 * the stored JSON follow it. Lookup by object relies on StationHidden equality, while
 * isStationHidden(Long) checks only the derived ids.
 */
package pl.tajchert.canary.data.repository

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventRefreshHiddenStations
import pl.tajchert.canary.ui.hidden.StationHidden

class RepositoryHiddenStationsImpl : RepositoryHiddenStations, KoinComponent {
    private val preferences by inject<SharedPreferences>()

    private var stationsHidden: List<StationHidden> = listOf()
    /**
     * Derived from stationsHidden by updateIgnoredIds; a caller of isStationHidden(Long) sees only
     * what the last refresh produced.
     */
    private var ignoredStationIds: List<Long> = listOf()
    private val KEY_SHARED_STATIONS_HIDDEN = "stations_hidden"

    private var gson: Gson = Gson()

    init {
        var stationsObjects = ArrayList<StationHidden>()
        if (stationsHidden.isEmpty()) {
            stationsObjects = try {
                // An empty stored string makes Gson return null, and the cast then throws;
                // malformed JSON throws too, so both end in the catch with an empty list.
                gson.fromJson<Any>(preferences.getString(KEY_SHARED_STATIONS_HIDDEN, ""), object : TypeToken<ArrayList<StationHidden>?>() {}.getType()) as ArrayList<StationHidden>
            } catch (e: Exception) {
                ArrayList()
            }
        }
        val preferenceStations: MutableList<StationHidden> = ArrayList()
        for (station in stationsObjects) {
            if (!stationsHidden.contains(station)) {
                preferenceStations.add(station)
            }
        }
        stationsHidden = preferenceStations.toList()
        updateIgnoredIds()
    }

    private fun setStationsHidden(stationsHidden: List<StationHidden>) {
        this.stationsHidden = stationsHidden
        // Ids are refreshed before the write so that isStationHidden(Long) reflects the new list
        // at once; apply stores the JSON in the background.
        updateIgnoredIds()
        preferences
            .edit()
            .putString(KEY_SHARED_STATIONS_HIDDEN, gson.toJson(stationsHidden.toTypedArray()))
            .apply()
    }

    private fun updateIgnoredIds() {
        // Each id is converted to Long, and entries whose id is null are skipped.
        ignoredStationIds = stationsHidden.mapNotNull { it.id?.toLong() }.toList()
    }

    override fun addStation(station: Station) {
        getStationsHidden()
        val stationToAdd = StationHidden(station)
        val stationsToSave: MutableList<StationHidden> = stationsHidden.toMutableList()
        // Adding a station already hidden leaves the list as it was but still rewrites storage and
        // posts the event.
        if (!stationsHidden.contains(stationToAdd)) {
            stationsToSave.add(stationToAdd)
        }
        setStationsHidden(stationsToSave.toList())
        // The event carries the list as it stands after the change.
        EventBus.getDefault().post(EventRefreshHiddenStations(stationsHidden))
    }

    override fun getStationsHidden(): List<StationHidden> {
        return stationsHidden
    }

    override fun isStationHidden(stationId: Long):Boolean {
        return ignoredStationIds.contains(stationId)
    }

    override fun removeStation(station: Station) {
        removeStation(StationHidden(station))
    }

    override fun isStationHidden(stationToCheck: StationHidden): Boolean {
        if(getStationsHidden().contains(stationToCheck)) {
            return true
        }
        return false
    }

    override fun removeStation(stationToRemove: StationHidden) {
        getStationsHidden()
        val stationsToSave: MutableList<StationHidden> = stationsHidden.toMutableList()
        if (stationsHidden.contains(stationToRemove)) {
            stationsToSave.remove(stationToRemove)
        }
        setStationsHidden(stationsToSave.toList())
        EventBus.getDefault().post(EventRefreshHiddenStations(stationsHidden))
    }

}
