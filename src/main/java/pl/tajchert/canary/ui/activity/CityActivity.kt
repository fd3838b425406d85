/*
 * Shows one city's air-quality summary: average readings, station count and ranking, a sponsor
 * card, a list of the city's stations, and a map with one marker per station. The city id comes
 * from the launching intent, and loadCity fetches it off the main thread. Each successful load
 * fills the cards, the list and the map. The map arrives separately through getMapAsync, so
 * markers are drawn by whichever of the city result or onMapReady comes last. The MapView needs
 * every activity lifecycle call forwarded to it, and EventBus delivers no-internet and patron
 * events to this screen while it is registered.
 */
package pl.tajchert.canary.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg
import pl.tajchert.canary.data.events.EventNoInternet
import pl.tajchert.canary.data.events.EventPatron
import pl.tajchert.canary.data.latLng
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.RepositoryCities
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.databinding.ActivityCityBinding
import pl.tajchert.canary.ui.AdapterCityStations

/**
 * The activity is its own map-ready callback, its own station-click listener for the adapter and
 * its own swipe-refresh listener, so all three feed back into the methods below.
 */
class CityActivity : ThemedActivityBase(), OnMapReadyCallback, AdapterCityStations.OnClickStationListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate and cleared in onDestroy. The lifecycle forwarders unwrap it with !!, so
     * they rely on running only between those two calls.
     */
    private var binding: ActivityCityBinding? = null
    private var googleMap: GoogleMap? = null
    private var stationsAdapter: AdapterCityStations? = null

    private val inAppProvider by inject<InAppProvider>()
    private val cityRepository by inject<RepositoryCities>()
    private val analyticsProvider by inject<AnalyticsProvider>()

    /**
     * Holds the last successfully loaded city, so onMapReady can draw markers for data that
     * arrived before the map.
     */
    var city: ResponseCitiesAvg.City? = null
    private var cityId: String? = null
    /**
     * Loaded on the first onMapReady and reused afterwards, so the raw style resource is parsed
     * only once per activity instance.
     */
    private var mapStyle: MapStyleOptions? = null
    private val disposables = CompositeDisposable()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCityBinding.inflate(layoutInflater)
        binding!!.let {
            setContentView(it.root)
            setSupportActionBar(it.toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            // Registration here is matched by the unregister in onDestroy. Because EventPatron is
            // subscribed as sticky, a patron event posted before this screen opened is delivered
            // as soon as it registers.
            EventBus.getDefault().register(this)
        }
        binding?.let {
            // MapView needs its own onCreate with the saved state before any other map call;
            // onStart, onResume, onPause, onStop and onLowMemory below forward the rest.
            it.mapViewStation.onCreate(savedInstanceState)
            // Posting puts the map request in the view's message queue instead of running it in
            // the middle of onCreate.
            it.mapViewStation.post(this::requestMapAsync)
        }
        // Without a "cityId" extra nothing is loaded, and onRefresh has nothing to reload.
        cityId = intent.getStringExtra("cityId")
        cityId?.let { loadCity(it) }
        FirebaseCrashlytics.getInstance().log("navigation: Open City Ranking Activity")
        analyticsProvider.screenBuilderTracker("City")

        binding?.citySwipeRefresh?.setOnRefreshListener(this)
        // The support button and the whole patron card lead to the same sponsor screen.
        arrayOf(binding?.buttonSupport, binding?.cardPatron).forEach {
            it?.setOnClickListener(this::openSponsorScreen)
        }
        binding?.icCloseSupportCanary?.setOnClickListener(this::dismissSponsorCard)
        themeProvider.setNavigationBarColor(window, this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // A city request still running is dropped with the screen.
        disposables.clear()
        super.onDestroy()
        binding = null
    }

    private fun loadCity(id: String) {
        binding?.citySwipeRefresh?.isRefreshing = true
        disposables.add(cityRepository.getCity(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (
                {
                    binding?.citySwipeRefresh?.isRefreshing = false
                    // The whole UI is rebound on every successful load, including pull-to-refresh,
                    // so each bind method must tolerate being called again.
                    city = it
                    city?.let { _city ->
                        bindActionBarTitle()
                        bindQualityAverages(_city)
                        bindCityStats(_city)
                        bindStations(_city.stationCities)
                        bindStationMarkers(ArrayList(_city.stationCities))
                    }
                    bindSponsorBanner()
                },
                {
                    binding?.citySwipeRefresh?.isRefreshing = false
                    // A failed host lookup is treated like offline mode and reuses the EventBus
                    // handler's snackbar. Any other error shows its localized message as a long
                    // toast.
                    if (it is UnknownHostException) {
                        onEvent(EventNoInternet(false))
                    } else {
                        Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show()
                    }
                }
            ))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.let {
            with(it.uiSettings) {
                isIndoorLevelPickerEnabled = false
                isRotateGesturesEnabled = false
                isTiltGesturesEnabled = false
                isMapToolbarEnabled = false
            }
            // Sets a zoom-out floor so the camera cannot pull back past this level.
            it.setMinZoomPreference(5.611f)
            if (mapStyle == null) {
                applyMapStyle()
            }
            // dpToPx turns 4dp of left padding and 30dp of bottom padding into pixels. The padding
            // shifts the map's usable area and its controls away from those edges.
            it.setPadding(CommonTools.dpToPx(4f, this).toInt(), 0, 0, CommonTools.dpToPx(30f, this).toInt())
            it.setMapStyle(mapStyle)
            it.isTrafficEnabled = false

            // Covers the case where the city finished loading before the map was ready, when
            // bindStationMarkers had skipped its work.
            city?.let { city ->
                bindStationMarkers(ArrayList(city.stationCities))
            }
        }
    }

    private fun applyMapStyle() {
        // The when is exhaustive over CustomTheme, so a new theme value will not compile until it
        // is given a style here. Only NORMAL and DARK_MODE_SYSTEM get the gray style; the other
        // two get the dark one.
        val styleResource = when (themeProvider.getCurrentTheme()) {
            CustomTheme.NORMAL,
            CustomTheme.DARK_MODE_SYSTEM -> R.raw.map_style_gray
            CustomTheme.DARK_MODE_AMOLED -> R.raw.map_style_dark
            CustomTheme.DAY_NIGH -> R.raw.map_style_dark
        }
        mapStyle = MapStyleOptions.loadRawResourceStyle(this, styleResource)
    }

    private fun bindActionBarTitle() {
        if (city?.cityName != null) {
            supportActionBar!!.setTitle(city?.cityName)
        }
    }

    private fun bindSponsorBanner() {
        // There are three outcomes. A patron who dismissed the card sees nothing. A patron who has
        // not dismissed it sees the sponsor text with a close icon and no button. A non-patron
        // sees the support text and button, with the close icon INVISIBLE so it still takes up its
        // space.
        if (inAppProvider.isPatron()) {
            if (CanaryApp.sharedPreferences.getBoolean("city_sponsor_close", false)) {
                binding?.cardPatron?.visibility = View.GONE
            } else {
                binding?.patronSubTitle?.text = getString(R.string.city_ranking_sponsor_is)
                binding?.buttonSupport?.visibility = View.GONE
                binding?.cardPatron?.visibility = View.VISIBLE
                binding?.icCloseSupportCanary?.visibility = View.VISIBLE
            }
        } else {
            binding?.patronSubTitle?.text = getString(R.string.city_ranking_sponsor_not)
            binding?.buttonSupport?.visibility = View.VISIBLE
            binding?.cardPatron?.visibility = View.VISIBLE
            binding?.icCloseSupportCanary?.visibility = View.INVISIBLE
        }
    }

    private fun bindCityStats(city: ResponseCitiesAvg.City) {
        binding?.let {
            it.cardCityInfo.visibility = View.VISIBLE
            // The count goes through BigDecimal.intValueExact, which throws if the value has a
            // fraction or does not fit in an Int. For 12 the label reads "12" and the plural
            // resource is chosen with quantity 12.
            if (city.stationsNum != null) {
                it.cityStationNum.text = city.stationsNum.toString()
                val quantity = BigDecimal(city.stationsNum!!).intValueExact()
                it.cityStationNumTitle.text = this@CityActivity.resources.getQuantityString(R.plurals.station_title, quantity)
            } else {
                it.cityStationNum.text = "X"
            }
            // With position 3 of 40 the card reads "3/40". With only a position it reads "3", and
            // with no position it reads "X".
            if (city.rankingPosition != null && city.rankingPositionAll != null) {
                it.cityRanking.text = city.rankingPosition.toString() + "/" + city.rankingPositionAll.toString()
            } else if (city.rankingPosition != null) {
                it.cityRanking.text = city.rankingPosition.toString()
            } else {
                it.cityRanking.text = "X"
            }
        }
    }

    private fun bindQualityAverages(city: ResponseCitiesAvg.City) {
        binding?.let {
            it.cardIndexCurrent.visibility = View.VISIBLE

            // Titles come from QualityIndex.getName with fixed ids. Values are formatted to one
            // decimal in the default locale, so 23.456 becomes "23.5" (or "23,5" where the locale
            // uses commas), and a missing average shows "X".
            it.indexCurrentPm10Title.text = QualityIndex.getName(3L)
            it.indexCurrentPm25Title.text = QualityIndex.getName(69L)

            if (city.avgPm10 != null) {
                it.indexCurrentPm10.text = String.format(Locale.getDefault(), "%.1f", city.avgPm10)
            } else {
                it.indexCurrentPm10.text = "X"
            }
            if (city.avgPm25 != null) {
                it.indexCurrentPm25.text = String.format(Locale.getDefault(), "%.1f", city.avgPm25)
            } else {
                it.indexCurrentPm25.text = "X"
            }
        }
        // Uses the same title ids and formatting as the current-averages card above, but reads the
        // 24-hour averages.
        binding?.let {
            it.cardIndexDayAvg.visibility = View.VISIBLE

            it.indexDayAvgPm10Title.text = QualityIndex.getName(3L)
            it.indexDayAvgPm25Title.text = QualityIndex.getName(69L)
            if (city.avg24hPm10 != null) {
                it.indexDayAvgPm10.text = String.format(Locale.getDefault(), "%.1f", city.avg24hPm10)
            } else {
                it.indexDayAvgPm10.text = "X"
            }
            if (city.avg24hPm25 != null) {
                it.indexDayAvgPm25.text = String.format(Locale.getDefault(), "%.1f", city.avg24hPm25)
            } else {
                it.indexDayAvgPm25.text = "X"
            }
        }
    }

    private fun bindStations(stationsCity: List<Station>?) {
        binding?.let {
            // A null or empty list hides the RecyclerView. Otherwise a new adapter is built on
            // each load from a copy of the list, with this activity as its click listener.
            if (stationsCity != null && stationsCity.isNotEmpty()) {
                it.recyclerViewStationsCity.visibility = View.VISIBLE
                stationsAdapter = AdapterCityStations().apply {
                    setOnClickStationListener(this@CityActivity)
                    stations = ArrayList(stationsCity)
                }
                it.recyclerViewStationsCity.adapter = stationsAdapter
                it.recyclerViewStationsCity.layoutManager = LinearLayoutManager(this@CityActivity)
                it.recyclerViewStationsCity.setHasFixedSize(true)
                it.recyclerViewStationsCity.isNestedScrollingEnabled = false
            } else {
                it.recyclerViewStationsCity.visibility = View.GONE
            }
        }
    }

    private fun bindStationMarkers(stationsCity: ArrayList<Station>?) {
        // Called from both the city load and onMapReady. It does nothing until the map and a
        // non-empty station list both exist, so whichever of the two arrives second draws the
        // markers. Every station must have coordinates, because latLng is unwrapped with !!.
        if (googleMap != null && stationsCity != null && stationsCity.size > 0) {
            // The map stays in whatever visibility the layout gives it until the first time
            // markers can actually be drawn.
            binding?.mapViewStation?.visibility = View.VISIBLE
            val builder = LatLngBounds.Builder()
            stationsCity.forEach {
                builder.include(it.latLng!!)
                googleMap!!.addMarker(it.createMarkerOptions())
            }

            // Shadows the nullable property so the measurements below need no unwrapping, and
            // stops if the screen has already been destroyed.
            val binding = binding ?: return
            val mapWidth = binding.mapViewStation.measuredWidth
            val mapHeight = binding.mapViewStation.measuredHeight
            // Padding is 12% of the map's shorter side, truncated; a 1080×600 px map gets (600 ×
            // 0.12).toInt() = 72 px around the bounds.
            var padding = (min(mapWidth, mapHeight) * 0.12).toInt()

            // Fit the camera to all stations, then redraw the markers on a cleared map
            googleMap!!.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    mapWidth,
                    mapHeight,
                    padding
                )
            )
            // Clearing also removes markers from any earlier load, so a refresh ends with exactly
            // one marker per current station.
            googleMap!!.clear()
            stationsCity.forEach {
                googleMap!!.addMarker(it.createMarkerOptions())
            }
        }
    }

    /**
     * Runs on the main thread. It is also called directly from loadCity's error path, so it stops
     * the refresh spinner before showing the snackbar.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEvent(eventNoInternet: EventNoInternet) {
        binding?.let {
            if (it.citySwipeRefresh.isRefreshing) {
                it.citySwipeRefresh.isRefreshing = false
            }
            Snackbar
                .make(it.coordinatorLayout, getString(R.string.error_no_internet), Snackbar.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Hides the patron card as soon as a patron event arrives, including a sticky one posted
     * earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventPatron: EventPatron) {
        binding?.cardPatron?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        binding!!.mapViewStation.onResume()
    }

    override fun onPause() {
        binding!!.mapViewStation.onPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding!!.mapViewStation.onStart()
    }

    override fun onStop() {
        binding!!.mapViewStation.onStop()
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each marker is flat, cannot be dragged and is anchored at its centre, so the round 36dp icon
     * sits directly on the station's coordinates.
     */
    private fun Station.createMarkerOptions(): MarkerOptions {
        val icon = createStationIcon(this@CityActivity, this, 36f)
        return MarkerOptions()
            .position(latLng!!)
            .flat(true)
            .position(latLng!!)
            .draggable(false)
            .anchor(0.5f, 0.5f)
            .icon(icon)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding!!.mapViewStation.onLowMemory()
    }

    /**
     * Opens the station screen, passing the station id under the "stationid" extra.
     */
    override fun onStationClicked(station: Station) {
        analyticsProvider.logEventFirebase("city_details_open_station", null)

        val intent = Intent(this, StationActivity::class.java)
        intent.putExtra("stationid", station.id)
        startActivity(intent)
    }

    /**
     * Reloads the same city id that came from the intent; loadCity turns the spinner off again on
     * success or failure.
     */
    override fun onRefresh() {
        binding?.citySwipeRefresh?.isRefreshing = true
        cityId?.let {
            loadCity(it)
        }
    }

    /**
     * getMapAsync calls back into onMapReady with this activity as the callback.
     */
    private fun requestMapAsync() {
        binding!!.mapViewStation.getMapAsync(this)
    }

    private fun openSponsorScreen(view: View) {
        analyticsProvider.logEventFirebase("sponsor_city_details", null)
        val intent = Intent(this, SponsorActivity::class.java)
        startActivity(intent)
    }

    /**
     * Stores the dismissal in shared preferences. bindSponsorBanner reads it on each later load,
     * but only in the patron branch.
     */
    private fun dismissSponsorCard(view: View) {
        CanaryApp.sharedPreferences.edit()
            .putBoolean("city_sponsor_close", true).apply()
        binding?.cardPatron?.visibility = View.GONE
    }

    /**
     * The size in dp is turned into pixels and rounded to the nearest whole pixel, so the bitmap
     * is square at that size.
     */
    private fun createStationIcon(context: Context, station: Station, sizeDp: Float): BitmapDescriptor {
        val iconSize = Math.round(CommonTools.dpToPx(sizeDp, context))
        try {
            val drawable: Drawable
            // Readings older than six hours are shown as offline
            if (station.lowestSensor!!.value != null && System.currentTimeMillis() - station.lowestSensor!!.date <= TimeUnit.HOURS.toMillis(6)) {
                drawable = ContextCompat.getDrawable(context, station.lowestSensor!!.sensorQualityIndex!!.sensorLevelMapDot)!!
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.air_quality_map_offline)!!
            }
            return drawable.createBitmapDescriptor(iconSize)
        } catch (exception: Exception) {
            exception.printStackTrace()
            val drawable = ContextCompat.getDrawable(context, R.drawable.air_quality_map_offline)!!
            return drawable.createBitmapDescriptor(iconSize)
        }
    }

    /**
     * Renders the drawable into a new size×size ARGB_8888 bitmap, stretching it to fill those
     * bounds, and wraps that bitmap as a marker icon.
     */
    private fun Drawable.createBitmapDescriptor(size: Int): BitmapDescriptor {
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        setBounds(0, 0, size, size)
        draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
