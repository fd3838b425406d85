/*
 * Tests the older MapFragment by adding it by hand over MainActivity's content. The first test
 * waits for all twelve station markers. It then checks that under the CO filter each dot's centre
 * pixel has the colour of that station's CO level, and that at least one of those colours differs
 * from the station's worst level. It then taps station 402, checks the card and follows it to
 * StationActivity. The second test checks that the fragment's view is destroyed behind a
 * back-stack replace and built again on pop.
 */
package pl.tajchert.canary.map

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.MapFragment
import pl.tajchert.canary.ui.activity.StationActivity

/** The older map tab (ui/activity/MapFragment.java), which nothing starts: hosted here in MainActivity, over the AWS replacement's "Station" table. */
class OldMapTest : Screens() {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun marksTheStationsAndAMarkerTapOpensTheStation() {
        val main = launch(MainActivity::class.java)
        // EU scale: no station's worst level is "very good", so the CO filter's first such dot is drawn for that colour.
        prefs.edit().putBoolean("scale_polish", false).commit()
        val fragment = MapFragment.getInstance()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "oldMap").commitNow()
        var map: GoogleMap? = null
        fragment.requireView().findViewById<MapView>(R.id.map_view).getMapAsync { map = it }
        waitFor { map?.markers?.takeIf { it.size == 12 } }
        // Under the CO filter each dot has the colour of the station's CO level (not of its worst sensor).
        fragment.fabFilterCO.performClick()
        // Polls until the filter leaves at least one marker but fewer than all twelve.
        val filtered = waitFor { map!!.markers.takeIf { it.size in 1..11 } }
        val otherColour = filtered.map { marker ->
            val station = CanaryApp.stationsAllMap.first { it.latLng == marker.position }
            val bitmap = marker.icon.bitmap
            val colour = station.getSensorData(8).currentLevel.sensorLevelColor
            // The pixel at the bitmap's centre must be exactly the resolved colour of the
            // station's level for that sensor.
            assertEquals(ContextCompat.getColor(main, colour), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
            // True when the filtered colour differs from the station's worst-level colour.
            colour != station.lowestLevel.currentLevel.sensorLevelColor
        }
        // At least one station must be coloured differently from its worst level.
        assertTrue(otherColour.any { it })
        fragment.fabFilterCO.performClick()
        val markers = waitFor { map!!.markers.takeIf { it.size == 12 } }
        // Station 402 (GIOS, Kraków): the tap loads it into the card.
        map!!.clickMarker(markers.first { it.position == LatLng(50.010575, 19.949189) })
        // In this card the name view shows the street, and the address view the city.
        waitFor { fragment.textViewName.text.toString() == "ul. Bujaka" }
        assertEquals(View.VISIBLE, fragment.cardStationDetails.visibility)
        assertEquals("Kraków", fragment.textViewAddress.text.toString())
        assertTrue(fragment.sensorLinear.childCount > 0)
        fragment.cardStationDetails.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StationActivity::class.java.name, started.component!!.className)
        assertEquals(402L, started.getLongExtra("stationid", 0))
    }

    @Test
    fun viewCreatedAgainWhenBackFromTheBackStack() {
        val main = launch(MainActivity::class.java)
        val fragment = MapFragment.getInstance()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "oldMap").commitNow()
        // Replacing with a plain Fragment on the back stack destroys the map fragment's view but
        // keeps the fragment itself.
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        main.supportFragmentManager.executePendingTransactions()
        assertNull(fragment.view)
        main.supportFragmentManager.popBackStackImmediate()
        // Popping the back stack builds the view again.
        assertNotNull(fragment.view)
    }
}
