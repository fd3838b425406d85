/*
 * Shows nearby air-quality data in four parts: a map of stations, a summary card, a station list
 * and a combined sensor view, each fed by its own LiveData from NearbyCombinedViewModel. Observers
 * send each value to a handler that updates the bound views. Station lists and location updates
 * are both turned into marker options (the markers list and myLocationMarker), and updateMap
 * redraws the map from them. The GoogleMap arrives asynchronously: updateMap does nothing until
 * onMapReady stores it, and onMapReady also asks the view model for its first refresh. The MapView
 * needs each activity lifecycle call forwarded to it, and location tracking runs only between
 * onResume and onPause.
 */
package pl.tajchert.canary.ui.modelview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import java.math.BigDecimal
import kotlin.math.min
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.latLng
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.databinding.ActivityNearbyCombinedBinding
import pl.tajchert.canary.ui.AdapterStationsDetails
import pl.tajchert.canary.ui.activity.SponsorActivity
import pl.tajchert.canary.ui.activity.ThemedActivityBase
import pl.tajchert.canary.ui.adapteritems.CardNearbyCombined

class NearbyCombinedActivity : ThemedActivityBase(), OnMapReadyCallback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate and cleared in onDestroy; the lifecycle methods use !! on it, so they assume
     * they run between those two calls.
     */
    private var binding: ActivityNearbyCombinedBinding? = null
    /**
     * Stays null until onMapReady.
     */
    private var map: GoogleMap? = null
    private val viewModel: NearbyCombinedViewModel by viewModels()
    private val localSettings by inject<RepositoryLocalSettings>()
    private val baseData by inject<RepositoryBaseData>()
    private val locationProvider by inject<LocationProvider>()
    private val inAppProvider by inject<InAppProvider>()
    private val analyticsProvider by inject<AnalyticsProvider>()

    /**
     * Loaded at most once, on the first onMapReady, from the theme current at that moment.
     */
    private var mapStyle: MapStyleOptions? = null
    /**
     * Station markers are kept as options rather than added markers, so that updateMap can add
     * them again after map.clear().
     */
    private val markers: MutableList<MarkerOptions> = arrayListOf()
    /**
     * Compact rows, and the click listener ignores the clicked item.
     */
    private val adapter: AdapterStationsDetails = AdapterStationsDetails(clickListener = { l -> Unit }, compactMode = true)
    /**
     * Observers are kept as fields and registered in onCreate with this activity as lifecycle
     * owner, so they only receive values while the activity is started.
     */
    private val locationObserver = Observer<Location?> { location -> onLocationChanged(location) }
    private val sensorsObserver = Observer<Triple<SensorSimple, SensorSimple, List<Station>>?> { sensors -> showSensors(sensors) }
    private val summaryObserver = Observer<NearbyCombinedViewModel.NearbySummary?> { summary -> onSummaryLoaded(summary) }
    private val combinedObserver = Observer<CardNearbyCombined?> { combined -> onCombinedLoaded(combined) }

    /**
     * A null location clears this field without calling updateMap, so a marker already drawn stays
     * on the map until the next redraw.
     */
    private var myLocationMarker: MarkerOptions? = null

    /**
     * Always stops the refresh spinner; a null card leaves both the list and the map unchanged.
     */
    private fun onCombinedLoaded(combined: CardNearbyCombined?) {
        binding?.combinedSwipeRefresh?.isRefreshing = false
        if (combined != null) {
            setRecommendations(combined.stations)
            // An empty list still clears the old station markers and refits the camera to the
            // location, if one is known.
            if (combined.stations.isNotEmpty()) {
                setStations(combined.stations)
            } else {
                setStations(listOf())
            }
        }
    }

    /**
     * A positive stationCount shows the card with the count and sources; zero or less makes it
     * INVISIBLE, which keeps its space in the layout; null changes nothing but the spinner.
     */
    private fun onSummaryLoaded(summary: NearbyCombinedViewModel.NearbySummary?) {
        binding?.combinedSwipeRefresh?.isRefreshing = false
        if (summary != null) {
            if (summary.stationCount > 0) {
                binding!!.cardNearbySummary.visibility = View.VISIBLE

                //Collect stations count
                binding!!.stationsCounterTitle.text = summary.stationCount.toString()
                // intValueExact throws if the count has a fractional part or does not fit in an
                // Int; the result picks the plural form of the title.
                binding!!.stationsDescription.text = this.resources.getQuantityString(R.plurals.station_combined_title, BigDecimal(summary.stationCount).intValueExact())


                //Collect sources, one per line
                var sourcesString = ""
                // Each entry gives one line: the size of its list, a space and its key, so a key
                // "A" with three entries yields "3 A".
                for ((key, value) in summary.listOfSources) {
                    sourcesString += value.size.toString() + " " + key + "\n"
                }
                // Drops the newline after the last line, which relies on listOfSources having at
                // least one entry whenever stationCount is positive.
                sourcesString = sourcesString.substring(0, sourcesString.length - 1)
                binding!!.sourcesLists.text = sourcesString
            } else {
                binding!!.cardNearbySummary.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Null shows the no-data state. Otherwise the subtitle is hidden and both sensors are passed
     * on together with the station list.
     */
    private fun showSensors(triple: Triple<SensorSimple, SensorSimple, List<Station>>?) {
        if (triple != null) {
            binding!!.combinedNearbyView.setVisibilityOfSubtitle(View.GONE)
            binding!!.combinedNearbyView.showSensors(triple.first, triple.second, triple.third)
        } else {
            binding!!.combinedNearbyView.showNoData()
        }
    }

    /**
     * Uses the colored dot of the lowest sensor's quality level only when that sensor has a value
     * and the station is fresh; otherwise it uses the offline dot. Any exception, including one
     * from the !! on lowestSensor or sensorQualityIndex, also falls back to the offline dot.
     */
    private fun createStationIcon(context: Context, station: Station, iconDimension: Float): BitmapDescriptor {
        val dotSize = Math.round(CommonTools.dpToPx(iconDimension, context))
        return try {
            if (station.lowestSensor!!.value != null && station.isFresh) {
                drawableToDescriptor(ContextCompat.getDrawable(context, station.lowestSensor!!.sensorQualityIndex!!.sensorLevelMapDot)!!, dotSize)
            } else {
                drawableToDescriptor(ContextCompat.getDrawable(context, R.drawable.air_quality_map_offline)!!, dotSize)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            drawableToDescriptor(ContextCompat.getDrawable(context, R.drawable.air_quality_map_offline)!!, dotSize)
        }
    }

    /**
     * The same 14dp size is requested each time a location marker is built.
     */
    private fun createLocationIcon(context: Context, iconDimension: Float): BitmapDescriptor {
        val dotSize = Math.round(CommonTools.dpToPx(iconDimension, context))
        return drawableToDescriptor(ContextCompat.getDrawable(context, R.drawable.map_my_location)!!, dotSize)
    }

    /**
     * The map needs a bitmap, so the drawable is drawn into a square ARGB_8888 bitmap of dotSize
     * pixels per side. setBounds makes the drawable fill the whole bitmap.
     */
    private fun drawableToDescriptor(drawable: Drawable, dotSize: Int): BitmapDescriptor {
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, dotSize, dotSize)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * NORMAL and DARK_MODE_SYSTEM get the gray style, DAY_NIGH and DARK_MODE_AMOLED the dark one.
     */
    private fun loadMapStyle() {
        val selectedStyle = when (themeProvider.getCurrentTheme()) {
            CustomTheme.NORMAL -> {
                R.raw.map_style_gray
            }
            CustomTheme.DARK_MODE_SYSTEM -> {
                R.raw.map_style_gray
            }
            CustomTheme.DAY_NIGH -> {
                R.raw.map_style_dark
            }
            CustomTheme.DARK_MODE_AMOLED -> {
                R.raw.map_style_dark
            }
        }
        mapStyle = MapStyleOptions.loadRawResourceStyle(this, selectedStyle)
    }

    /**
     * A new location redraws the map at once, so the camera fits to the stations plus the new
     * position.
     */
    private fun onLocationChanged(location: Location?) {
        if (location != null) {
            myLocationMarker = createLocationMarker(location.latitude, location.longitude)
            updateMap()
        } else {
            myLocationMarker = null
        }
    }

    /**
     * Registers this activity as the callback, which leads to onMapReady.
     */
    private fun initMap() {
        binding!!.mapViewStation.getMapAsync(this)
    }

    /**
     * Logs the analytics event before opening the sponsor screen.
     */
    private fun onSponsorClick(view: View) {
        analyticsProvider.logEventFirebase("sponsor_nearby_combined", null)
        startActivity(Intent(this, SponsorActivity::class.java))
    }

    /**
     * A centered anchor puts the middle of the dot on the position; not flat, so it stays facing
     * the screen.
     */
    private fun createLocationMarker(lat: Double, lng: Double): MarkerOptions {
        val iconDescriptor = createLocationIcon(this, 14f)
        return MarkerOptions()
                .position(LatLng(lat, lng))
                .flat(false)
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icon(iconDescriptor)
    }

    /**
     * Shows the map view once the map is ready. It fits the camera to every station and the
     * location, then clears the map and adds all markers again. Clearing first removes markers
     * from earlier calls, so repeated updates do not stack duplicates.
     */
    private fun updateMap() {
        if (map != null) {
            binding?.mapViewStation?.visibility = View.VISIBLE
        } else {
            return
        }
        val builder = LatLngBounds.Builder()
        for (marker in markers) {
            builder.include(marker.position)
        }
        if (myLocationMarker != null) {
            builder.include(myLocationMarker!!.position)
        }
        // With no station and no location there are no bounds to fit, so the camera stays where it
        // is.
        if (markers.isNotEmpty() || myLocationMarker != null) {
            // Padding is 20% of the view's shorter side, e.g. a 1000x600 px view gives 120 px on
            // each edge.
            val width = binding!!.mapViewStation.measuredWidth
            val height = binding!!.mapViewStation.measuredHeight
            val padding = (min(width, height) * 0.2).toInt()
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding)
            map!!.moveCamera(cameraUpdate)
        }
        map!!.clear()
        for (marker in markers) {
            map!!.addMarker(marker)
        }
        if (myLocationMarker != null) {
            map!!.addMarker(myLocationMarker!!)
        }
    }

    /**
     * Flat, so the marker lies on the map surface; station.latLng must be non-null or the !!
     * throws.
     */
    private fun createStationMarker(station: Station): MarkerOptions {
        val iconDescriptor = createStationIcon(this, station, MAP_ICON_SIZE)
        val latLng = station.latLng!!
        return MarkerOptions()
                .position(latLng)
                .flat(true)
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icon(iconDescriptor)
    }

    /**
     * Rebuilds every station marker from scratch and then redraws; an empty list leaves only the
     * location marker.
     */
    private fun setStations(stations: List<Station>) {
        markers.clear()
        if (stations.isNotEmpty()) {
            for (station in stations) {
                markers += createStationMarker(station)
            }
        }
        updateMap()
    }

    /**
     * Replaces the list contents and rebinds every row.
     */
    private fun setRecommendations(stations: List<Station>) {
        adapter.stations = stations
        adapter.notifyDataSetChanged()
    }

    /**
     * The Iconics wrapper is applied to the base context before the activity uses it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    /**
     * Shows the spinner right away; onCombinedLoaded or onSummaryLoaded turns it off when data
     * arrives.
     */
    override fun onRefresh() {
        binding?.combinedSwipeRefresh?.isRefreshing = true
        viewModel.refreshFromLastLocation()
    }

    /**
     * The binding must be inflated before anything touches the views. mapViewStation.onCreate must
     * run before getMapAsync, which is posted so that it runs after the current setup has
     * finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNearbyCombinedBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        FirebaseCrashlytics.getInstance().log("navigation: Open Nearby Combined")
        analyticsProvider.screenBuilderTracker("NearbyCombined")
        binding!!.recyclerViewStationsNearby.layoutManager = LinearLayoutManager(this)
        binding!!.recyclerViewStationsNearby.setAdapter(adapter)
        binding!!.recyclerViewStationsNearby.setHasFixedSize(true)
        binding!!.recyclerViewStationsNearby.setNestedScrollingEnabled(false)

        // Each LiveData goes to a matching handler: card to list and map, summary to the card,
        // combined to the sensor view, location to the location marker.
        viewModel.cardLiveData.observe(this, combinedObserver)
        viewModel.summaryLiveData.observe(this, summaryObserver)
        viewModel.combinedLiveData.observe(this, sensorsObserver)
        viewModel.locationLiveData.observe(this, locationObserver)

        themeProvider.setNavigationBarColor(window, this)
        binding!!.combinedSwipeRefresh.setOnRefreshListener(this)
        binding!!.mapViewStation.onCreate(savedInstanceState)
        binding!!.mapViewStation.post { initMap() }
        // The support button and the patron card both open the sponsor screen.
        val clickableViews = arrayOf(binding!!.supportButton, binding!!.cardPatron)
        for (v in clickableViews) {
            v.setOnClickListener { view -> onSponsorClick(view) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_nearby_combined, menu)
        return true
    }

    /**
     * The MapView is destroyed while the binding still exists, and the binding is cleared only
     * after super.onDestroy.
     */
    override fun onDestroy() {
        binding?.mapViewStation?.onDestroy()
        super.onDestroy()
        binding = null
    }

    /**
     * The low-memory signal is passed on so the MapView can release resources.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        binding!!.mapViewStation.onLowMemory()
    }

    /**
     * Turns off rotate, tilt, indoor picker, toolbar and my-location button, and sets a lower zoom
     * limit. Padding of 4dp on the left and 30dp at the bottom narrows the area that camera fits
     * use. The first refresh is requested only here, once markers can be drawn.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val uiSettings = googleMap.uiSettings
        uiSettings.isIndoorLevelPickerEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        googleMap.setMinZoomPreference(MAP_LIMITED_ZOOM)
        if (mapStyle == null) {
            loadMapStyle()
        }
        googleMap.setPadding(CommonTools.dpToPx(4f, this).toInt(), 0, 0, CommonTools.dpToPx(30f, this).toInt())
        googleMap.setMapStyle(mapStyle)
        googleMap.isTrafficEnabled = false

        binding?.combinedSwipeRefresh?.isRefreshing = true
        viewModel.refreshFromLastLocation()
    }

    /**
     * Home goes back; help shows a dialog explaining nearby averages.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_help -> {
                MaterialDialog(this).show {
                    title(R.string.nearby_avg_explain_title)
                    message(R.string.nearby_avg_explain)
                    positiveButton(R.string.ok)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Tracking stops before the MapView and the activity pause, the reverse of onResume.
     */
    override fun onPause() {
        binding!!.mapViewStation.onPause()
        viewModel.stopTracking()
        super.onPause()
    }

    /**
     * Patron status is checked on every resume, so the card hides after a return from the sponsor
     * screen if isPatron is then true.
     */
    override fun onResume() {
        super.onResume()
        if (inAppProvider.isPatron()) {
            binding!!.cardPatron.visibility = View.GONE
        } else {
            binding!!.cardPatron.visibility = View.VISIBLE
        }
        viewModel.startTracking()
        binding!!.mapViewStation.onResume()
    }

    /**
     * The MapView starts after the activity.
     */
    override fun onStart() {
        super.onStart()
        binding!!.mapViewStation.onStart()
    }

    /**
     * The MapView stops before the activity.
     */
    override fun onStop() {
        binding!!.mapViewStation.onStop()
        super.onStop()
    }

    companion object {
        /**
         * Size in dp, turned into pixels by CommonTools.dpToPx when station icons are drawn.
         */
        private const val MAP_ICON_SIZE = 36f
        /**
         * Passed to setMinZoomPreference, so camera fits never zoom out beyond this level.
         */
        private const val MAP_LIMITED_ZOOM = 5.611f
    }
}
