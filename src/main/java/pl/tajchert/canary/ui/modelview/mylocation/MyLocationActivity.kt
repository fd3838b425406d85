/*
 * Shows a location on an embedded Google map and lets the user switch between tracking the device
 * and picking a point by long-pressing the map. The activity observes two LiveData values from
 * MyLocationViewModel: each location redraws a single marker, and the dynamic-mode flag sets the
 * checkbox and the visibility of an overlay view. Tracking starts only once the map is ready, from
 * onMapReady or a later onResume, and stops in onPause. Every lifecycle callback the MapView needs
 * is forwarded to it from the matching activity callback. The location permission is requested
 * through Nammu, whose result callbacks set the mode.
 */
package pl.tajchert.canary.ui.modelview.mylocation

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.databinding.ActivityMylocationBinding
import pl.tajchert.canary.ui.activity.ThemedActivityBase
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

class MyLocationActivity : ThemedActivityBase(), OnMapReadyCallback, PermissionCallback {
    private var binding: ActivityMylocationBinding? = null
    private val viewModel: MyLocationViewModel by viewModel()
    private var googleMap: GoogleMap? = null
    private val locationProvider: LocationProvider by inject()
    private val localSettings: RepositoryLocalSettings by inject()
    private val analyticsProvider: AnalyticsProvider by inject()

    /**
     * While false, the next location moves the camera to it at zoom 11; once true, later locations
     * only move the marker. It is cleared whenever dynamic mode turns on.
     */
    private var markerShown: Boolean = false
    /**
     * Loaded on the first onMapReady from the current theme and reused after that.
     */
    private var mapStyle: MapStyleOptions? = null

    private val locationObserver = Observer<Location> { location ->
        showLocationMarker(location)
    }

    private val dynamicLocationObserver = Observer<Boolean> { isActive ->
        updateDynamicLocationUi(isActive)
    }

    /**
     * Setting isChecked runs the checkbox listener from onCreate only when the value actually
     * changes, and that listener passes the value back to the view model.
     */
    private fun updateDynamicLocationUi(isActive: Boolean) {
        binding!!.dynamicLocationCheckbox.isChecked = isActive

        if (isActive) {
            // The visible overlay answers taps with the map-inactive dialog. Clearing markerShown
            // makes the next location recentre the camera.
            binding!!.overlayMap.visibility = View.VISIBLE
            markerShown = false
            resetMapState()
        } else {
            binding!!.overlayMap.visibility = View.GONE
        }
    }

    private fun resetMapState() {
    }

    private fun applyMapStyle() {
        // The when is exhaustive over CustomTheme, so a new theme needs a branch here. NORMAL and
        // DARK_MODE_SYSTEM get the gray style; the other two get the dark one.
        val resourceMapStyle = when (themeProvider.getCurrentTheme()) {
            CustomTheme.NORMAL, CustomTheme.DARK_MODE_SYSTEM -> R.raw.map_style_gray
            CustomTheme.DAY_NIGH, CustomTheme.DARK_MODE_AMOLED -> R.raw.map_style_dark
        }
        mapStyle = MapStyleOptions.loadRawResourceStyle(this, resourceMapStyle)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets Iconics replace its icon glyphs in inflated views.
        super.attachBaseContext(newBase.wrapByIconics())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMylocationBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        FirebaseCrashlytics.getInstance().log("navigation: My Location")
        analyticsProvider.screenBuilderTracker("MyLocation")

        themeProvider.setNavigationBarColor(window, this)

        // Nammu must be initialised before askForPermission is reached from the checkbox listener.
        Nammu.init(this)

        binding!!.dynamicLocationCheckbox.setOnCheckedChangeListener { compoundButton, checked ->
            onLocationSwitchChanged(compoundButton, checked)
        }

        // Both observers are tied to this activity's lifecycle, so values arrive only while it is
        // started.
        viewModel.lastLocationData.observe(this, locationObserver)
        viewModel.dynamicLocationData.observe(this, dynamicLocationObserver)

        // The MapView needs the saved state passed on; getMapAsync later calls onMapReady on this
        // activity.
        binding!!.mapView.onCreate(savedInstanceState)
        binding!!.mapView.getMapAsync(this)
        binding!!.overlayMap.setOnLongClickListener { view ->
            onInactiveLongClick(view)
        }
        binding!!.overlayMap.setOnClickListener { view ->
            onInactiveClick(view)
        }
    }

    override fun onDestroy() {
        // The map is destroyed before super and the binding is released after it, so nothing holds
        // the views once the activity is gone.
        binding?.mapView?.onDestroy()
        super.onDestroy()
        binding = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding!!.mapView.onLowMemory()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Before the map is ready, starting tracking is left to onMapReady; on later resumes this
        // restarts what onPause stopped.
        if (googleMap != null) {
            viewModel.startLocationTracking()
        }
        // The permission can be revoked in system settings while the activity is paused; if the
        // box still shows dynamic mode without it, the mode is switched off.
        if (binding!!.dynamicLocationCheckbox.isChecked && !locationProvider.isLocationPermission()) {
            viewModel.setDynamicLocationMode(false)
        }
        resetMapState()
        binding!!.mapView.onResume()
    }

    override fun onPause() {
        binding!!.mapView.onPause()
        // Stopping here pairs with the start in onResume or onMapReady, so no updates arrive while
        // the screen is hidden.
        viewModel.stopLocationTracking()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding!!.mapView.onStart()
    }

    override fun onStop() {
        binding!!.mapView.onStop()
        super.onStop()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val uiSettings = googleMap.uiSettings
        uiSettings.setIndoorLevelPickerEnabled(false)
        uiSettings.setRotateGesturesEnabled(false)
        uiSettings.setTiltGesturesEnabled(false)
        uiSettings.setMapToolbarEnabled(false)
        uiSettings.setMyLocationButtonEnabled(false)
        // Keeps the user from zooming out further than this level.
        googleMap.setMinZoomPreference(5.611f)
        if (mapStyle == null) {
            applyMapStyle()
        }
        // The top padding of 72 dp, converted to pixels for the screen density, shifts the map's
        // centre and its controls down.
        googleMap.setPadding(0, CommonTools.dpToPx(72f, this).toInt(), 0, 0)
        // The style is set on every map-ready call, so the map follows the theme that was current
        // when the style was loaded.
        googleMap.setMapStyle(mapStyle)
        googleMap.isTrafficEnabled = false
        googleMap.setOnMapLongClickListener { latLng ->
            onMapLongPress(latLng)
        }

        // Tracking starts here and not in onCreate because showLocationMarker needs the map to
        // draw anything.
        viewModel.startLocationTracking()
        viewModel.refreshLocationState()
    }

    private fun showLocationMarker(location: Location) {
        val markerOptions = MarkerOptions()
        markerOptions.position(LatLng(location.latitude, location.longitude))
        markerOptions.title(getString(R.string.mylocation_map_marker))

        // With zoom 11 set only on the first fix, later fixes leave the user's pan and zoom
        // untouched.
        if (!markerShown) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 11f))
        }
        // Clearing first removes every earlier marker, so only the newest location is shown.
        googleMap?.clear()
        // Only a location drawn on a ready map counts, so one delivered before the map (e.g. after a
        // rotation) still recentres it when onMapReady delivers it again.
        markerShown = googleMap != null
        googleMap?.addMarker(markerOptions)
    }

    /**
     * Toggles dynamic location mode; asks for the location permission first when it is missing
     */
    private fun onLocationSwitchChanged(compoundButton: CompoundButton, checked: Boolean) {
        // Checking the box without the permission requests it instead of enabling the mode. The
        // permissionGranted and permissionRefused overrides then set the mode.
        if (checked && !locationProvider.isLocationPermission()) {
            // When a rationale is due (the user refused before), the refusal message is shown with
            // the new request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    MaterialDialog(this)
                            .message(R.string.mylocation_permission_refused)
                            .positiveButton(R.string.ok)
                            .show()
                }
            }
            // The activity passes itself as the callback, so the result arrives in
            // permissionGranted or permissionRefused. Until then the box stays checked while the
            // mode is unchanged.
            Nammu.askForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, this)
        } else {
            viewModel.setDynamicLocationMode(checked)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Forwarding the system result lets Nammu call the PermissionCallback that matches the
        // request.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun permissionGranted() {
        viewModel.setDynamicLocationMode(true)
    }

    override fun permissionRefused() {
        MaterialDialog(this)
                .message(R.string.mylocation_permission_refused)
                .positiveButton(R.string.ok)
                .show()
        // The dynamic-mode observer then unchecks the box, so the UI matches the refused state.
        viewModel.setDynamicLocationMode(false)
    }

    private fun onInactiveLongClick(view: View): Boolean {
        MaterialDialog(this)
                .message(R.string.mylocation_map_inactive)
                .positiveButton(R.string.ok)
                .show()
        // Returning true consumes the long click, so onInactiveClick does not also fire and show a
        // second dialog.
        return true
    }

    private fun onInactiveClick(view: View) {
        MaterialDialog(this)
                .message(R.string.mylocation_map_inactive)
                .positiveButton(R.string.ok)
                .show()
    }

    /**
     * Manual location mode, on long click, user selects a location on map
     */
    private fun onMapLongPress(latLng: LatLng) {
        // Only the pressed coordinates are passed on; whatever location the view model emits
        // afterwards reaches the map through locationObserver.
        viewModel.setManualLocation(latLng.latitude, latLng.longitude)
    }
}
