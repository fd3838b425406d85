/*
 * Drives CityActivity for the krakow city and for an unknown id. The first test compares the
 * header figures, station rows, map markers and camera position with the details JSON the local
 * API serves. It then follows clicks to the station and sponsor screens and rebinds a row directly
 * through the adapter. The second test checks that a failed load is reported in a toast and stops
 * the refresh spinner, and that destroying the activity unregisters it from EventBus.
 */
package pl.tajchert.canary.city

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.net.URL
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.AdapterCityStations
import pl.tajchert.canary.ui.activity.CityActivity
import pl.tajchert.canary.ui.activity.SponsorActivity
import pl.tajchert.canary.ui.activity.StationActivity

class CityTest : Screens() {

    /**
     * Both tests start CityActivity with this intent; only the city id in the cityId extra
     * differs.
     */
    private fun intent(id: String) = Intent(RuntimeEnvironment.getApplication(), CityActivity::class.java).putExtra("cityId", id)

    @Test
    fun cityShowsItsAveragesStationsAndMarkers() {
        val city = Gson().fromJson(URL(api!!.url() + "cities/details/krakow.json").readText(), ResponseCitiesAvg.City::class.java)
        val stations = city.stationCities!!
        // The splash screen loads the base data (indexes, limits) before any other screen
        GlobalContext.get().get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val screen = launch(CityActivity::class.java, intent("krakow"))
        var map: GoogleMap? = null
        // The map is delivered through a callback, so map stays null until it runs. The !! reads
        // below come only after waitFor has seen the markers.
        screen.findViewById<MapView>(R.id.mapViewStation).getMapAsync { map = it }
        // The block gives null until there is one row per station in the JSON.
        val list = waitFor { screen.findViewById<RecyclerView>(R.id.recyclerViewStationsCity).takeIf { it.childCount == stations.size } }
        // Markers are waited for separately from the list rows, since the list being full does not
        // show that the markers are placed.
        waitFor { map!!.markers.size == stations.size }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        val root = screen.window.decorView
        assertEquals("Kraków", screen.supportActionBar!!.title)
        // The four averages are expected with one decimal, so 52.34 becomes 52.3. The rest is
        // fixed for the krakow fixture: the index name for level 3, a count of 4, the "stations"
        // title, and the rank written as position/total.
        assertEquals(listOf(city.avgPm10, city.avgPm25, city.avg24hPm10, city.avg24hPm25).map { "%.1f".format(it) } +
                listOf(QualityIndex.getName(3L).toString(), "4", "stations", "${city.rankingPosition}/${city.rankingPositionAll}"),
            listOf(R.id.indexCurrentPm10, R.id.indexCurrentPm25, R.id.indexDayAvgPm10, R.id.indexDayAvgPm25, R.id.indexDayAvgPm10Title,
                R.id.cityStationNum, R.id.cityStationNumTitle, R.id.cityRanking).map { root.text(it) })
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Names are expected in the fixture's station order, followed by the four owners, which
        // are fixed by the fixture.
        assertEquals(stations.map { it.address } + listOf("GIOŚ", "GIOŚ", "LookO2", "Airly"),
            rows.map { it.text(R.id.textViewName) } + rows.map { it.text(R.id.textViewOwner) })
        // Only the HH:mm shape of each time is checked, not its value.
        assertTrue(rows.all { it.text(R.id.textViewTime).matches(Regex("\\d\\d:\\d\\d")) })
        // Positions are compared as sets, so the order in which markers were added does not
        // matter.
        assertEquals(stations.map { LatLng(it.lat!!, it.lon!!) }.toSet(), map!!.markers.map { it.position }.toSet())
        val target = map!!.cameraPosition.target
        // The camera target must fall inside the stations' bounding box, between the smallest and
        // largest latitude and longitude.
        assertTrue(target.latitude in stations.minOf { it.lat!! }..stations.maxOf { it.lat!! })
        assertTrue(target.longitude in stations.minOf { it.lon!! }..stations.maxOf { it.lon!! })

        rows[2].findViewById<View>(R.id.cardViewTop).performClick()
        shadowOf(screen).nextStartedActivity.let {
            assertEquals(StationActivity::class.java.name, it.component!!.className)
            // The station id travels as a Long extra named stationid. The 0 default would fail
            // this match if the extra were missing.
            assertEquals(stations[2].id, it.getLongExtra("stationid", 0))
        }
        screen.findViewById<View>(R.id.buttonSupport).performClick()
        assertEquals(SponsorActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // A row that showed a time, bound again to a station without sensors, shows none.
        val adapter = list.adapter as AdapterCityStations
        val holder = list.getChildViewHolder(rows[0]) as AdapterCityStations.ViewHolderStation
        // A Station built with only an id has no sensor data. Binding it into a holder that
        // already showed a time must hide the time view.
        adapter.stations.add(Station(id = 1L))
        adapter.onBindViewHolder(holder, adapter.stations.lastIndex)
        assertEquals(View.GONE, holder.timeText.visibility)
    }

    @Test
    fun unknownCitySaysWhyAndAClosedScreenLeavesEventBus() {
        val controller = Robolectric.buildActivity(CityActivity::class.java, intent("nowhere")).setup()
        val screen = controller.get()
        // The block gives null or false until the latest toast mentions the 404 status.
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("404") }
        assertFalse(screen.findViewById<SwipeRefreshLayout>(R.id.citySwipeRefresh).isRefreshing)
        // The activity is taken through pause, stop and destroy so that the following check sees
        // the state after the screen is closed.
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(screen))
    }
}
