/*
 * Shows air-quality stations as markers on a Google map, lets the user filter them by one
 * pollutant, and opens a detail card for a tapped marker. onCreateView builds the binding, starts
 * the asynchronous map load and subscribes to the view model's selected-station and
 * selected-sensor LiveData. When the map arrives, onMapReady sets it up, restores the camera from
 * the view model and subscribes to the station list, whose updates redraw every marker. Marker
 * taps, map taps and filter buttons only write to the view model, and the observers turn those
 * writes into UI changes. The binding exists only between onCreateView and onDestroyView, and the
 * MapView is driven by forwarding each fragment lifecycle call to it.
 */
package pl.tajchert.canary.ui.modelview

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventRefreshHiddenStations
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryMapMarkers
import pl.tajchert.canary.data.repository.RepositoryMapStyle
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.databinding.DialogProgressBinding
import pl.tajchert.canary.databinding.FragmentMapBinding
import pl.tajchert.canary.ui.SensorHorizontalViewCompact
import pl.tajchert.canary.ui.activity.StationActivity

import timber.log.Timber

@Suppress("SpellCheckingInspection")
class MapFragment : Fragment(), OnMapReadyCallback, OnMarkerClickListener {
    /**
     * Stays null until onMapReady accepts a map, so marker redraws and location updates made
     * through ?. before then do nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Created once in onCreateView and stays null if there was no context then; it is shown before
     * each station reload and dismissed when the new list arrives.
     */
    private var progressDialog: Dialog? = null
    /**
     * Non-null from onCreateView until the end of onDestroyView; the lifecycle overrides that use
     * !! throw if they run outside that window.
     */
    private var binding: FragmentMapBinding? = null

    /**
     * Koin resolves each injected dependency lazily, on first access.
     */
    private val repositoryMapStyle by inject<RepositoryMapStyle>()
    private val repositoryMapMarkers by inject<RepositoryMapMarkers>()
    private val locationProvider by inject<LocationProvider>()
    private val localSettings by inject<RepositoryLocalSettings>()
    private val analyticsProvider by inject<AnalyticsProvider>()
    /**
     * onMapReady reads the camera position from it, and the camera idle listener writes the
     * position back, so a recreated map opens where the previous one stopped.
     */
    private val viewModel: MapViewModel by viewModel()

    /**
     * Assigned in onCreateView before any observer is registered, because the filter-button
     * methods read these and lateinit throws if they are read unassigned.
     */
    private lateinit var drawableNotSelected: Drawable
    private lateinit var drawableSelected: Drawable


    /**
     * Each emission replaces the whole marker set: the map is cleared and then gets one marker per
     * station, so stations a new filter drops leave no stale markers. An empty list leaves the map
     * empty and still closes the progress dialog.
     */
    private val stationsObserver = Observer<List<Station>> { localList ->
        Timber.d("StationCount ${localList.size}")
        googleMap?.clear()
        localList.forEach { station ->
            googleMap?.addMarker(repositoryMapMarkers.getMarker(station))
        }
        progressDialog?.dismiss()
    }
    /**
     * A null station hides the detail card and brings the filter controls back.
     */
    private val stationObserver = Observer<Station?> { clickedStation ->
        updateStationPanel(clickedStation)
    }
    /**
     * All seven buttons are reset before the chosen one is highlighted, so at most one button
     * shows as selected. The stations are then reloaded for the new filter behind the progress
     * dialog.
     */
    private val sensorObserver = Observer<Long?> { sensorTypeSelected ->
        resetFilterDrawables()
        updateFilterButtons(sensorTypeSelected)
        progressDialog?.show()
        viewModel.refreshStations()
    }
    /**
     * Picks the button for the id. For example, 69 puts drawableSelected on filterpm25, while
     * null, 0 or an id outside the seven listed matches no branch, so after resetFilterDrawables
     * every button stays unselected.
     */
    private fun updateFilterButtons(sensorSelected: Long?) {
        binding?.also { safeBinding ->
            if (isAdded) {
                when (sensorSelected) {
                    3L -> {
                        safeBinding.filterpm10.setImageDrawable(drawableSelected)
                    }

                    69L -> {
                        safeBinding.filterpm25.setImageDrawable(drawableSelected)
                    }

                    6L -> {
                        safeBinding.filterNO2.setImageDrawable(drawableSelected)
                    }

                    5L -> {
                        safeBinding.filterO3.setImageDrawable(drawableSelected)
                    }

                    1L -> {
                        safeBinding.filterSO2.setImageDrawable(drawableSelected)
                    }

                    10L -> {
                        safeBinding.filterC6H6.setImageDrawable(drawableSelected)
                    }

                    8L -> {
                        safeBinding.filterCO.setImageDrawable(drawableSelected)
                    }
                }
            }
        }

        // A non-null, non-zero id shows that parameter's name from QualityIndex, such as
        // QualityIndex.getName(8) after the CO button is chosen. Null or 0 shows the general air
        // quality index label.
        if (sensorSelected != null && sensorSelected != 0L) {
            binding!!.textParamNameFilter.setText(
                QualityIndex.getName(sensorSelected),
                TextView.BufferType.SPANNABLE
            )
        } else {
            binding!!.textParamNameFilter.text = getString(R.string.air_quality_index)
        }
    }

    /**
     * Fills the detail card for one station and logs the view to analytics with the station id and
     * its source number.
     */
    private fun showStationDetails(clickedStation: Station) {
        binding?.chartProgress?.visibility = View.GONE
        analyticsProvider.logEventFirebase("map_show_details", bundleOf(
            "id" to clickedStation.id.toString(),
            "source" to clickedStation.sourceInt)
        )

        binding?.cardStationDetails?.visibility = View.VISIBLE
        // The listener captures this station, and each call replaces it, so tapping the card opens
        // StationActivity for the latest station, passing its id under the "stationid" extra.
        binding?.cardStationDetails?.setOnClickListener {
            analyticsProvider.logEventFirebase("map_open_details", null)
                val intent = Intent(activity, StationActivity::class.java).apply {
                    putExtra("stationid", clickedStation.id)
                }
                activity?.startActivity(intent)
        }

        binding?.also { safeBindings ->
            if (clickedStation.source.isNotEmpty()) {
                safeBindings.textViewOwner.visibility = View.GONE
                when {
                    clickedStation.isGIOS -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.gios_name)
                    }

                    clickedStation.isLookO2 -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.looko2_name)
                    }

                    clickedStation.isSyngeos -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.syngeos_name)
                    }

                    clickedStation.isPerfectAir -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.perfectair_name)
                    }

                    clickedStation.isAirly -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.airly_name)
                    }

                    clickedStation.isSmogtok -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.smogtok_name)
                    }

                    clickedStation.isLuftdaten -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.luftdaten_name)
                    }

                    clickedStation.isBeskid -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.beskid)
                    }

                    clickedStation.isBleBox -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.blebox)
                    }

                    clickedStation.isSignomix -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = getString(R.string.signomix)
                    }

                    "" != clickedStation.source -> {
                        safeBindings.textViewOwner.visibility = View.VISIBLE
                        safeBindings.textViewOwner.text = clickedStation.source
                    }
                }
            }
            safeBindings.textViewName.visibility = View.VISIBLE
            safeBindings.textViewAddress.visibility = View.VISIBLE
            safeBindings.textViewName.text = clickedStation.city
            safeBindings.textViewAddress.text = clickedStation.address
            // Only a positive timestamp is formatted and shown; 0 or a negative value hides the
            // time row.
            if (clickedStation.latestTimestamp > 0) {
                safeBindings.textViewTime.visibility = View.VISIBLE
                safeBindings.textViewTime.text = CommonTools.formatLatestTime(clickedStation)
            } else {
                safeBindings.textViewTime.visibility = View.GONE
            }

            //Show sensors:
            // The previous station's sensor views are removed before this station's are added, also
            // when this station has none to show.
            safeBindings.sensorLinear.removeAllViews()
            // Only sensors that CommonTools reports as supported are shown; if none remain, the
            // sensor row stays empty.
            if (CommonTools.filterSupportedSensors(clickedStation.sensors).isNotEmpty()) {
                for (sensor in CommonTools.filterSupportedSensors(clickedStation.sensors)) {
                    // A sensor missing any of these four fields is skipped; the other sensors are
                    // still added.
                    if (sensor.typeId != null && sensor.value != null && sensor.index != null && sensor.sensorQualityIndex != null) {
                        // With no context, for example after detaching, the sensor is not drawn.
                        context?.also { scopedContext ->
                            val sensorView =
                                SensorHorizontalViewCompact(scopedContext)
                            sensorView.setSensor(sensor)
                            // These views are display-only inside the card, so their selectable
                            // background is turned off.
                            sensorView.setBackgroundSelectable(false)
                            safeBindings.sensorLinear.addView(sensorView)
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows or hides the detail card for the station emitted by the view model. While the card is
     * open, the filter menu and label are hidden and backgroundClick is shown, and tapping
     * backgroundClick clears the selection. A null station, or a fragment that is not attached,
     * restores the filter controls instead.
     */
    private fun updateStationPanel(clickedStation: Station?) {
        if (clickedStation != null) {
            // The filter menu is closed with animation before the attached check, so it closes in
            // both branches.
            binding?.menuFabFilter?.close(true)
            if (isAdded) {
                binding?.menuFabFilter?.visibility = View.GONE
                binding?.cardFilterText?.visibility = View.GONE
                binding?.backgroundClick?.visibility = View.VISIBLE
                showStationDetails(clickedStation)
            } else {
                binding?.cardStationDetails?.visibility = View.GONE
                binding?.backgroundClick?.visibility = View.GONE
                binding?.menuFabFilter?.visibility = View.VISIBLE
                binding?.cardFilterText?.visibility = View.VISIBLE
            }
        } else {
            binding?.cardStationDetails?.visibility = View.GONE
            binding?.backgroundClick?.visibility = View.GONE
            binding?.menuFabFilter?.visibility = View.VISIBLE
            binding?.cardFilterText?.visibility = View.VISIBLE
        }

    }

    /**
     * The my-location layer and its button are turned on only when both the permission and the
     * user setting allow them; otherwise both are turned off, so a revoked permission or a changed
     * setting takes effect on the next call. The lint check is suppressed because the permission
     * is checked through locationProvider.
     */
    @SuppressLint("MissingPermission")
    private fun updateMyLocation(map: GoogleMap) {
        if (locationProvider.isLocationPermission() && localSettings.showMyLocationButton()) {
            map.uiSettings.isMyLocationButtonEnabled = true
            map.isMyLocationEnabled = true
        } else {
            map.uiSettings.isMyLocationButtonEnabled = false
            map.isMyLocationEnabled = false
        }
    }


    /**
     * Builds a cancelable dialog with no title, whose content is the progress layout inflated with
     * the fragment's inflater. If there is no context, progressDialog stays null and every later
     * show or dismiss is skipped.
     */
    private fun createProgressDialog() {
        context?.let { scopedContext ->
            progressDialog = Dialog(scopedContext).apply {
                setCancelable(true)
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                DialogProgressBinding.inflate(this@MapFragment.layoutInflater).also { progressDialogBinding ->
                    setContentView(progressDialogBinding.root)
                }
            }
        }
    }

    /**
     * Works as a toggle: tapping the button of the sensor already selected clears the filter, and
     * any other tap selects 8. For example, when 8 is selected, a tap sets null, and
     * sensorObserver then resets the buttons and shows the air quality index label.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onCOFilterClick(view: View) {
        if (viewModel.isSensorSelected(8L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(8L)
        }
    }

    /**
     * Same toggle with id 6, which updateFilterButtons ties to filterNO2.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onNO2FilterClick(view: View) {
        if (viewModel.isSensorSelected(6L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(6L)
        }
    }

    /**
     * Same toggle with id 5, which updateFilterButtons ties to filterO3.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onO3FilterClick(view: View) {
        if (viewModel.isSensorSelected(5L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(5L)
        }
    }

    /**
     * Same toggle with id 3, which updateFilterButtons ties to filterpm10.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onPm10FilterClick(view: View) {
        if (viewModel.isSensorSelected(3L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(3L)
        }
    }

    /**
     * Same toggle with id 69, which updateFilterButtons ties to filterpm25.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onPm25FilterClick(view: View) {
        if (viewModel.isSensorSelected(69L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(69L)
        }
    }

    /**
     * Same toggle with id 1, which updateFilterButtons ties to filterSO2.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onSO2FilterClick(view: View) {
        if (viewModel.isSensorSelected(1L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(1L)
        }
    }

    /**
     * Same toggle with id 10, which updateFilterButtons ties to filterC6H6.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onC6H6FilterClick(view: View) {
        if (viewModel.isSensorSelected(10L)) {
            viewModel.setSelectedSensorId(null)
        } else {
            viewModel.setSelectedSensorId(10L)
        }
    }

    /**
     * Puts the not-selected drawable on all seven filter buttons. Nothing changes while the
     * binding is null or the fragment is not attached.
     */
    fun resetFilterDrawables() {
        binding?.also { safeBinding ->
            if (isAdded) {
                safeBinding.filterC6H6.setImageDrawable(drawableNotSelected)
                safeBinding.filterCO.setImageDrawable(drawableNotSelected)
                safeBinding.filterNO2.setImageDrawable(drawableNotSelected)
                safeBinding.filterO3.setImageDrawable(drawableNotSelected)
                safeBinding.filterpm10.setImageDrawable(drawableNotSelected)
                safeBinding.filterpm25.setImageDrawable(drawableNotSelected)
                safeBinding.filterSO2.setImageDrawable(drawableNotSelected)
            }
        }

    }

    /**
     * The order of steps matters here: the MapView must get onCreate before getMapAsync, and both
     * drawables are assigned before the observers are added. An observer added to LiveData that
     * already holds a value can be called right away, and sensorObserver reads those drawables.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapBinding.inflate(inflater).also { safeBindings ->
            safeBindings.mapView.onCreate(savedInstanceState)
            safeBindings.mapView.getMapAsync(this)

            createProgressDialog()

            drawableNotSelected =
                ContextCompat.getDrawable(requireActivity(), R.drawable.ic_cloud_queue_white)!!
            drawableSelected = ContextCompat.getDrawable(
                requireActivity(), R.drawable.ic_cloud_done_white
            )!!
            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
            // and are added again with the next view.
            viewModel.stationLiveData.observe(viewLifecycleOwner, stationObserver)
            viewModel.sensorLiveData.observe(viewLifecycleOwner, sensorObserver)

            //Listen for map refresh events
            EventBus.getDefault().register(this)

            FirebaseCrashlytics.getInstance().log("navigation: Open Map")
            analyticsProvider.screenBuilderTracker("MapFragment")

            // Initializes the Maps SDK, which CameraUpdateFactory and the other map helpers need,
            // before onMapReady uses them.
            activity?.also { scopedActivity ->
                MapsInitializer.initialize(scopedActivity)
            }
            // The pollutant filter starts cleared each time the view is built.
            viewModel.setSelectedSensorId(null)

            //Setup buttons
            safeBindings.backgroundClick.setOnClickListener {
                // Tapping the overlay behind the card clears the selected station, which hides the
                // card through stationObserver.
                viewModel.showClickedStation(null)
            }
            // Each method reference receives the clicked View, which the handlers ignore.
            safeBindings.filterpm10.setOnClickListener(this::onPm10FilterClick)
            safeBindings.filterpm25.setOnClickListener(this::onPm25FilterClick)
            safeBindings.filterC6H6.setOnClickListener(this::onC6H6FilterClick)
            safeBindings.filterO3.setOnClickListener(this::onO3FilterClick)
            safeBindings.filterNO2.setOnClickListener(this::onNO2FilterClick)
            safeBindings.filterCO.setOnClickListener(this::onCOFilterClick)
            safeBindings.filterSO2.setOnClickListener(this::onSO2FilterClick)
        }
        return binding!!.root
    }

    /**
     * Closes a progress dialog that is still showing when the fragment itself goes away, after the
     * view's own teardown.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * The MapView is destroyed while the binding still exists, and the binding is cleared last, so
     * nothing in this teardown sees a null binding.
     */
    override fun onDestroyView() {
        //Stop getting events; onCreateView registers again when the view is recreated
        EventBus.getDefault().unregister(this)
        binding?.mapView?.onDestroy()
        super.onDestroyView()
        binding = null
    }

    /**
     * Because the subscription is sticky, the last posted refresh event is also delivered when
     * this fragment registers. The event is removed only after it is handled, so one that arrives
     * while the check fails stays stored for the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventRefreshMap: EventRefreshMap) {
        //Refresh map
        if (isAdded && binding != null) {
            // Requesting the map again runs onMapReady again, which reapplies the style, camera
            // and location settings and reloads the stations.
            binding!!.mapView.getMapAsync(this)
            viewModel.setSelectedSensorId(null)
            viewModel.showClickedStation(null)

            // Removing the sticky event stops it from being replayed to the next registration.
            EventBus.getDefault().removeStickyEvent(EventRefreshMap::class.java)
        }
    }

    /**
     * Forwards low-memory signals to the MapView, as the MapView API requires.
     */
    override fun onLowMemory() {
        binding!!.mapView.onLowMemory()
        super.onLowMemory()
    }

    /**
     * The map may arrive after the view is gone, so the setup runs only while the fragment is
     * attached and the binding exists. googleMap is assigned before the station list is observed
     * because stationsObserver draws through it; observing again with the same observer and owner,
     * as after a refresh event, is accepted by LiveData.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        println("Map ready")
        if (isAdded && binding != null) {
            binding!!.cardStationDetails.visibility = View.GONE
            googleMap = map

            map.uiSettings.also { uiSettings ->
                uiSettings.isIndoorLevelPickerEnabled = false
                uiSettings.isRotateGesturesEnabled = false
                uiSettings.isTiltGesturesEnabled = false
                uiSettings.isMapToolbarEnabled = false
            }
            // A tap on empty map clears the selection and the map padding.
            map.setOnMapClickListener {
                viewModel.showClickedStation(null)
                map.setPadding(0, 0, 0, 0)
            }
            map.setOnMarkerClickListener(this)
            map.isTrafficEnabled = false
            map.setMinZoomPreference(5.611f)
            map.setMapStyle(repositoryMapStyle.getMapStyle())
            // Opens at the position and zoom held in the view model instead of a fixed start
            // point.
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(viewModel.latitude, viewModel.longitude),
                    viewModel.zoom
                )
            )
            // Each time the camera settles, its target and zoom are stored, so the next onMapReady
            // restores them.
            map.setOnCameraIdleListener {
                map.cameraPosition?.also { position ->
                    viewModel.setLatitude(position.target.latitude)
                    viewModel.setLongitude(position.target.longitude)
                    viewModel.setZoom(position.zoom)
                }
            }

            updateMyLocation(map)
            viewModel.stationsLiveData.observe(viewLifecycleOwner, stationsObserver)
            progressDialog?.show()
            viewModel.refreshStations()
        }
    }

    /**
     * The marker snippet is parsed as the station id. A null snippet passes null, which hides the
     * panel, and a snippet that is not a number makes toLong throw NumberFormatException.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        viewModel.showClickedStation(marker.snippet?.toLong())
        return false; // returning false - default behaviour is applied.
    }

    /**
     * Stations are reloaded and location settings reapplied on each resume, because the permission
     * or the user setting may have changed while the fragment was paused. The analytics event
     * carries the enabled map providers from the view model.
     */
    override fun onResume() {
        binding!!.mapView.onResume()
        progressDialog?.show()
        viewModel.refreshStations()

        googleMap?.also { scopedMap ->
            updateMyLocation(scopedMap)
        }
        analyticsProvider.logEventFirebase("map_show", viewModel.enabledMapProviders)

        super.onResume()
    }

    /**
     * Lets the MapView add its own state to the same bundle that was passed to mapView.onCreate
     * when the view was built.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.mapView?.onSaveInstanceState(outState)
    }

    /**
     * The MapView is started after the fragment and, in onPause and onStop below, paused and
     * stopped before it.
     */
    override fun onStart() {
        super.onStart()
        binding!!.mapView.onStart()
    }

    override fun onPause() {
        binding!!.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        binding!!.mapView.onStop()
        super.onStop()
    }

    /**
     * Handles the hidden-stations event the same way as the map refresh event, with its own sticky
     * event removed once it is handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventRefreshHiddenStations: EventRefreshHiddenStations) {
        //Refresh map
        if (isAdded && binding != null) {
            binding!!.mapView.getMapAsync(this)
            viewModel.setSelectedSensorId(null)
            viewModel.showClickedStation(null)

            EventBus.getDefault().removeStickyEvent(EventRefreshHiddenStations::class.java)
        }
    }

    companion object {
        /**
         * Every call returns a new instance; MainActivity keeps the one it shows until it is destroyed.
         */
        fun get(): MapFragment {
            return MapFragment()
        }
    }
}
