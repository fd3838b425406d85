/*
 * Drives the Map tab of MainActivity over the server's station list. openMap launches the
 * activity, applies preference edits, selects the tab, finds the MapFragment by its "map" tag and
 * returns its GoogleMap once the map has markers. It also stores the activity and the fragment in
 * fields, which the view and text helpers use, so openMap must run first in every test. Station
 * identity is read from each marker's snippet. Some cases push values straight into the view
 * model's LiveData, or post sticky EventBus events.
 */
package pl.tajchert.canary.map

import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventRefreshHiddenStations
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.StationActivity
import pl.tajchert.canary.ui.modelview.MapFragment
import pl.tajchert.canary.ui.modelview.MapViewModel

/** The Map tab of MainActivity over the replacement server's stations (stations.json). */
class MapTest : Screens() {

    /**
     * Set by each openMap call, so after a second call this field is the newest activity.
     */
    private lateinit var main: MainActivity
    private lateinit var fragment: MapFragment

    /** Opens the Map tab and gives its map once the stations are marked. */
    private fun openMap(settings: SharedPreferences.Editor.() -> Unit = {}): GoogleMap {
        main = launch(MainActivity::class.java)
        // The edits are committed before the Map tab is selected, so the fragment finds them when
        // it starts.
        prefs.edit().apply(settings).commit()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.action_map
        fragment = waitFor { main.supportFragmentManager.findFragmentByTag("map") as MapFragment }
        var map: GoogleMap? = null
        waitFor { fragment.view }.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        // Polls until the map holds at least one marker.
        return waitFor { map?.takeIf { it.markers.isNotEmpty() } }
    }

    /**
     * Each marker's snippet holds its station id; toLong throws if a snippet is not numeric.
     */
    private fun GoogleMap.stationIds() = markers.map { it.snippet.toLong() }.toSet()
    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun marksTheStationsOfTheEnabledMapSources() {
        val map = openMap { putBoolean("map_use_gios", false) }
        // Airly (404) is never marked; GIOS is switched off here.
        assertEquals(setOf(403L, 412L, 413L, 422L, 423L, 432L), waitFor { map.stationIds().takeIf { it.size == 6 } })
        val marker = map.markers.first { it.snippet == "422" }
        assertEquals(LatLng(52.254021, 21.039017), marker.position)
        // 413's readings are 9 h old: the offline dot, not the one of its level (412 in the same city has a fresh one).
        assertNotSame(map.markers.first { it.snippet == "412" }.icon, map.markers.first { it.snippet == "413" }.icon)
        assertNotNull(map.mapStyle)
    }

    @Test
    fun pollutantFilterMarksOnlyStationsMeasuringIt() {
        val map = openMap()
        // Eleven markers with the default sources.
        waitFor { map.markers.size == 11 }
        view(R.id.filterSO2).performClick()
        // With the SO2 filter on, only the two stations that measure SO2 stay marked.
        assertEquals(setOf(402L, 411L), waitFor { map.stationIds().takeIf { it.size == 2 } })
        // While the filter is on, the label shows QualityIndex's name for index 1; once it is off,
        // the label shows the general index string.
        assertEquals(QualityIndex.getName(1).toString(), text(R.id.textParamNameFilter))
        // A second click turns the filter off again.
        view(R.id.filterSO2).performClick()
        waitFor { map.markers.size == 11 }
        assertEquals(main.getString(R.string.air_quality_index), text(R.id.textParamNameFilter))
    }

    @Test
    fun markerTapShowsTheCardThatOpensTheStation() {
        val map = openMap()
        // 402's SO2 sensor has no reading: that row is left out, the others are shown.
        map.clickMarker(waitFor { map.markers.first { it.snippet == "402" } })
        waitFor { view(R.id.cardStationDetails).visibility == View.VISIBLE }
        assertEquals("Kraków", text(R.id.textViewName))
        assertEquals("ul. Bujaka", text(R.id.textViewAddress))
        assertEquals(main.getString(R.string.gios_name), text(R.id.textViewOwner))
        // Three sensor rows are left after the SO2 row with no reading is dropped.
        assertEquals(3, (view(R.id.sensorLinear) as android.view.ViewGroup).childCount)
        view(R.id.cardStationDetails).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StationActivity::class.java.name, started.component!!.className)
        assertEquals(402L, started.getLongExtra("stationid", 0))
        // A station with no reading to show: the card keeps none of 402's rows.
        ViewModelProvider(fragment)[MapViewModel::class.java].stationLiveData.value = Station(city = "Gdańsk", source = "GIOS", address = "ul. Leczkowa", id = 499)
        waitFor { text(R.id.textViewName) == "Gdańsk" }
        assertEquals(0, (view(R.id.sensorLinear) as android.view.ViewGroup).childCount)
        // A tap on the map closes the card.
        map.clickMap(LatLng(50.0, 19.0))
        waitFor { view(R.id.cardStationDetails).visibility == View.GONE }
    }

    @Test
    fun cameraPositionIsKeptAndRefreshEventsAreConsumed() {
        val map = openMap()
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(50.06, 19.94), 11f))
        // Zoom is stored as a float, and latitude below as a string parsed to a double.
        waitFor { prefs.getFloat("map_zoom", 0f) == 11f }
        assertEquals(50.06, prefs.getString("map_lat", null)!!.toDouble(), 1e-9)
        EventBus.getDefault().postSticky(EventRefreshMap(true))
        EventBus.getDefault().postSticky(EventRefreshHiddenStations(emptyList()))
        // Both sticky events are already gone right after posting, so the fragment's handlers
        // remove them as they receive them.
        assertNull(EventBus.getDefault().getStickyEvent(EventRefreshMap::class.java))
        assertNull(EventBus.getDefault().getStickyEvent(EventRefreshHiddenStations::class.java))
        // The refresh asks for the map again, which comes back at the kept position.
        waitFor { map.markers.size == 11 }
        // The camera target after the refresh equals the point saved before it.
        assertEquals(LatLng(50.06, 19.94), map.cameraPosition.target)
    }

    @Test
    fun mapTabWorksAgainAfterItsViewIsRecreated() {
        openMap()
        // Detaching destroys the fragment's view and attaching builds a new one, so a fresh
        // MapView is looked up below.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        var map: GoogleMap? = null
        fragment.requireView().findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        waitFor { map?.markers?.size == 11 }
    }

    @Test
    fun eachMainScreenHasItsOwnMapTab() {
        openMap()
        val first = fragment
        // A second main screen over the first, as a widget or notification tap opens it.
        openMap()
        assertNotSame(first, fragment)
        // The new tab belongs to the newest activity.
        assertEquals(main, fragment.activity)
    }
}
