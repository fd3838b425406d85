/*
 * Tests NearbyCombinedActivity and MyLocationActivity against known coordinates. The location is
 * set through the Koin LocationProvider, through a long press on the map, or through a simulated
 * device fix. The tests then read the nearby station list, the summary texts, the map markers and
 * the stored "lastknown" and "dynamic_location" preferences. Maps are obtained through getMapAsync
 * and polled, because the callback may come later. Permission requests are answered directly
 * through the activity's result callback.
 */
package pl.tajchert.canary.map

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.R
import pl.tajchert.canary.background.LocationReceiverService
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.AdapterStationsDetails
import pl.tajchert.canary.ui.adapteritems.CardNearbyCombined
import pl.tajchert.canary.ui.modelview.NearbyCombinedActivity
import pl.tajchert.canary.ui.modelview.NearbyCombinedViewModel
import pl.tajchert.canary.ui.modelview.mylocation.MyLocationActivity

/** The nearby combined screen (from the home list's nearby card) and My location (from Settings). */
class LocationScreensTest : Screens() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The getMapAsync callback fills the local variable, and waitFor polls until it is set.
     */
    private fun map(activity: Activity, id: Int): GoogleMap {
        var map: GoogleMap? = null
        activity.findViewById<MapView>(id).getMapAsync { map = it }
        return waitFor { map }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Sorted ids, so the assertions do not depend on list order.
     */
    private fun nearbyStationIds(nearby: NearbyCombinedActivity) =
        (nearby.findViewById<RecyclerView>(R.id.recyclerViewStationsNearby).adapter as AdapterStationsDetails).stations.map { it.id }.sorted()

    @Test
    fun nearbyShowsTheCombinedIndexAndItsStations() {
        // Half way between 401 (GIOS) and 403 (LookO2) in Kraków; 404 (Airly) is off by default.
        GlobalContext.get().get<LocationProvider>().setLocation(Location("test").apply { latitude = 50.054845; longitude = 19.935136 }, true)
        val nearby = launch(NearbyCombinedActivity::class.java)
        // takeIf keeps polling while the list is still empty; once filled, it must hold exactly
        // these two stations.
        assertEquals(listOf(401L, 403L), waitFor { nearbyStationIds(nearby).takeIf { it.isNotEmpty() } })
        val title = text(nearby, R.id.textQualityTitle)
        // The title must equal one of the strings quality_0 to quality_5, each resolved by name;
        // the assertion message shows the actual title.
        assertTrue(title, (0..5).any { title == nearby.getString(nearby.resources.getIdentifier("quality_$it", "string", nearby.packageName)) })
        // One sensor row for each of the two nearby stations.
        assertEquals(2, nearby.findViewById<android.view.ViewGroup>(R.id.sensorLinear).childCount)
        assertEquals("2", text(nearby, R.id.stationsCounterTitle))
        // One line per source with its station count; the set ignores line order.
        assertEquals(setOf("1 GIOS", "1 LookO2"), text(nearby, R.id.sourcesLists).lines().toSet())
        // Both stations and the location.
        val map = map(nearby, R.id.mapViewStation)
        waitFor { map.markers.size == 3 }
        assertEquals(View.VISIBLE, nearby.findViewById<View>(R.id.cardPatron).visibility)
    }

    @Test
    fun nearbyWithNoStationAroundShowsNoData() {
        // A location with no station around it.
        GlobalContext.get().get<LocationProvider>().setLocation(Location("test").apply { latitude = 54.5; longitude = 14.5 }, true)
        val nearby = launch(NearbyCombinedActivity::class.java)
        waitFor { text(nearby, R.id.textQualityTitle) == nearby.getString(R.string.station_no_data_index) }
        assertTrue(nearbyStationIds(nearby).isEmpty())
        // A result with no station while no location is known leaves the map without markers.
        val map = map(nearby, R.id.mapViewStation)
        // setValue dispatches synchronously to active observers on the main thread, so the marker
        // check right after needs no wait.
        ViewModelProvider(nearby)[NearbyCombinedViewModel::class.java].cardLiveData.value = CardNearbyCombined(0.0, 0.0, emptyList())
        assertTrue(map.markers.isEmpty())
    }

    @Test
    fun longPressSetsTheManualLocationUsedNearby() {
        val myLocation = launch(MyLocationActivity::class.java)
        val map = map(myLocation, R.id.mapViewMyLocation)
        // The single marker is the current location, shown before any press.
        waitFor { map.markers.size == 1 }
        map.longClickMap(LatLng(50.054845, 19.935136))
        // takeIf on the latitude waits for the marker to move to the pressed point, rather than
        // accepting the initial one.
        assertEquals(LatLng(50.054845, 19.935136), waitFor { map.markers.singleOrNull()?.position?.takeIf { it.latitude == 50.054845 } })
        // The stored coordinates are floats, so they are compared as float literals.
        assertEquals(50.054845f, prefs.getFloat("lastknown_lat", 0f))
        assertEquals(19.935136f, prefs.getFloat("lastknown_lon", 0f))
        // A manual point switches dynamic location off.
        assertFalse(prefs.getBoolean("dynamic_location", true))
        val nearby = launch(NearbyCombinedActivity::class.java)
        // The nearby screen uses the manual point, which is near the same two stations as the
        // first test.
        assertEquals(listOf(401L, 403L), waitFor { nearbyStationIds(nearby).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun myLocationIsCentredAgainAfterARotation() {
        GlobalContext.get().get<LocationProvider>().setLocation(Location("test").apply { latitude = 50.054845; longitude = 19.935136 }, true)
        // Built directly rather than through launch, so this test destroys it itself at the end.
        val screen = Robolectric.buildActivity(MyLocationActivity::class.java).setup()
        val before = map(screen.get(), R.id.mapViewMyLocation)
        // Zoom 11 shows that the map has been centred on the location.
        waitFor { before.cameraPosition.zoom == 11f }
        screen.recreate()
        val map = map(screen.get(), R.id.mapViewMyLocation)
        waitFor { map.cameraPosition.zoom == 11f }
        // Compared with a 1e-4 tolerance, since the camera target is a double that may not exactly
        // equal the stored value.
        assertEquals(50.054845, map.cameraPosition.target.latitude, 1e-4)
        screen.pause().stop().destroy()
    }

    @Test
    fun dynamicLocationFollowsTheDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Starts with dynamic location off, so the click below turns it on.
        prefs.edit().putBoolean("dynamic_location", false).commit()
        val myLocation = launch(MyLocationActivity::class.java)
        val map = map(myLocation, R.id.mapViewMyLocation)
        val box = myLocation.findViewById<CheckBox>(R.id.dynamicLocationCheckbox)
        assertFalse(box.isChecked)
        box.performClick()
        assertTrue(prefs.getBoolean("dynamic_location", false))
        // The overlay covers the map while the location follows the device.
        assertEquals(View.VISIBLE, myLocation.findViewById<View>(R.id.overlayMap).visibility)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.25; longitude = 19.02; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // The update is delivered as a started-service intent, which is only recorded, so the test
        // builds the service from that intent and runs its start command.
        Robolectric.buildService(LocationReceiverService::class.java, waitFor { shadowOf(app).nextStartedService }).create().startCommand(0, 1)
        assertEquals(LatLng(50.25, 19.02), waitFor { map.markers.singleOrNull()?.position?.takeIf { it.latitude == 50.25 } })
        // The device fix is also stored as the last known location, after the marker moves.
        waitFor { prefs.getFloat("lastknown_lat", 0f) == 50.25f }
    }

    // Rules and error paths

    @Test
    fun dynamicLocationAsksForThePermissionAndARefusalTurnsItOff() {
        val myLocation = launch(MyLocationActivity::class.java)
        val box = myLocation.findViewById<CheckBox>(R.id.dynamicLocationCheckbox)
        box.performClick()
        // Asked first; the refusal message only comes with a refusal.
        val request = shadowOf(myLocation).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // No dialog exists before the permission result arrives.
        assertNull(ShadowDialog.getLatestDialog())
        myLocation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing }
        assertFalse(box.isChecked)
        // The default true means the key must really be written as false.
        assertFalse(prefs.getBoolean("dynamic_location", true))
    }
}
