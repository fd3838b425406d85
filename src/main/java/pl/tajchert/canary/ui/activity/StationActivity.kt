/*
 * Shows one air-quality station: its data source, distance, latest reading time, index colour,
 * sensor values, humidity, a map marker and a line chart of one sensor's readings. The station
 * comes from saved state, from a parcelable intent extra, or is fetched by id from the stations
 * repository. Once it is set, onCreate or fetchStation run the same sequence: title, details,
 * sensors, map and message subscription. Chart readings are loaded by the inner AsyncTask for the
 * sensor and time span held in the two RecyclerView adapters, and its onPostExecute reveals the
 * cards that refresh or offline handling hid. The GoogleMap arrives asynchronously, so both
 * onMapReady and the station loaders call moveMapToStation, which acts only once both exist. The
 * binding lives from onCreate to onDestroy, which is why most callbacks check it first.
 */
package pl.tajchert.canary.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.EntryXComparator
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.FirebaseMeasurement
import pl.tajchert.canary.data.aws.MessageAws
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventNoInternet
import pl.tajchert.canary.data.events.EventPatron
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations
import pl.tajchert.canary.data.events.EventRemoveMessage
import pl.tajchert.canary.data.latLng
import pl.tajchert.canary.data.local.ChartTimeSpan
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryDynamoDb
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.databinding.ActivityStationBinding
import pl.tajchert.canary.ui.AdapterSensorChart
import pl.tajchert.canary.ui.AdapterTimeChart
import pl.tajchert.canary.ui.CustomAxisValueFormatter
import pl.tajchert.canary.ui.SensorHorizontalListener
import pl.tajchert.canary.ui.SensorHorizontalView
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

@Suppress("TooManyFunctions")
class StationActivity : ThemedActivityBase(), SensorHorizontalListener, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, OnMapReadyCallback {

    /**
     * Created in onCreate and set to null at the end of onDestroy. Callbacks that can arrive late
     * (AsyncTask results, Rx results, EventBus events) test it before touching views.
     */
    private var binding: ActivityStationBinding? = null

    /**
     * The station on screen. It is filled from saved state, the intent, or fetchStation, and many
     * handlers do nothing until it is non-null.
     */
    private var station: Station? = null
    /**
     * Holds only the message subscription. subscribeToMessages clears it before adding, onStop
     * clears it, and onDestroy disposes it for good.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Loaded lazily by loadMapStyle the first time onMapReady runs, then reused.
     */
    private var mapStyleOptions: MapStyleOptions? = null
    /**
     * Null until onMapReady delivers the map. moveMapToStation returns early while it is null.
     */
    private var googleMap: GoogleMap? = null
    private val inAppProvider by inject<InAppProvider>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val locationProvider by inject<LocationProvider>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val stationsRepository by inject<RepositoryStations>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val favoritesRepository by inject<RepositoryFavoritesStations>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val hiddenRepository by inject<RepositoryHiddenStations>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val analyticsProvider by inject<AnalyticsProvider>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val dynamoDbRepository by inject<RepositoryDynamoDb>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    /**
     * Kept so a later showStationDetails call can dismiss the outdated notice once the data is
     * fresh again, and so a new notice replaces the old one instead of stacking.
     */
    private var outdatedSnackbar: Snackbar? = null
    private val messagesRepository by inject<RepositoryMessages>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    /**
     * Only the remove, hide and show dialogs are stored here, so onDestroy can dismiss whichever
     * is still showing.
     */
    private var materialDialog: MaterialDialog? = null
    /**
     * Cached from station.lowestSensor whenever a station is set or restored. It picks the sensor
     * whose chart loads first.
     */
    private var lowestSensor: SensorSimple? = null
    /**
     * Same role as outdatedSnackbar, for the missing-timestamp or missing-sensor notice.
     */
    private var noDataSnackbar: Snackbar? = null
    private var timeChartAdapter: AdapterTimeChart? = null
    private var sensorChartAdapter: AdapterSensorChart? = null

    /**
     * Handles a tap on a time-span chip. It reads the tapped span from the adapter position, marks
     * it selected, and reloads the chart for the sensor already selected in the sensor adapter.
     * The reload happens only when both a station and a selected sensor exist.
     */
    private var timeChartClickListener = View.OnClickListener { view ->
        if (binding != null && timeChartAdapter != null) {
            val chartTimeSpan = timeChartAdapter!!.items[binding!!.timeChart.getChildAdapterPosition(view)]
            Log.d(TAG, "onClick: ")
            timeChartAdapter!!.timeSpan = chartTimeSpan
            timeChartAdapter!!.notifyDataSetChanged()
            if (station != null && sensorChartAdapter!!.selectedSensor != null) {
                // Offline, the same event handler as a bus event hides every card and shows the
                // indefinite no-internet snackbar, instead of starting a fetch that would fail.
                if (!CommonTools.isNetworkConnected(this)) {
                    onEvent(EventNoInternet(false))
                    return@OnClickListener
                }
                FetchStationGraphData(
                    station!!.id,
                    sensorChartAdapter!!.selectedSensor!!.id,
                    timeChartAdapter!!.timeSpan!!.timeMiliseconds,
                    sensorChartAdapter!!.selectedSensor!!
                ).execute()
                // Switches the axis labels between hour and day format to match the newly chosen
                // span.
                updateXAxisFormatter()
            }
        }
    }

    /**
     * Two intent forms are accepted. A full parcelable "station" is shown at once and logged as a
     * screen view. A bare "stationid" triggers an asynchronous fetch, and fetchStation logs the
     * screen view later.
     */
    private fun readStationFromIntent() {
        if (intent != null && intent.hasExtra("station")) {
            station = intent.getParcelableExtra<Parcelable>("station") as Station
            val bundle = Bundle()
            bundle.putString("id", station!!.id.toString())
            bundle.putInt("source", station!!.sourceInt)
            analyticsProvider.logEventFirebase("station_screen", bundle)
        } else if (intent != null && intent.hasExtra("stationid")) {
            // The 0L default makes a missing id fall into fetchStation's guard, which ignores ids
            // of zero or below.
            fetchStation(intent.getLongExtra("stationid", 0L))
        }
    }

    /**
     * Makes the chart a static, non-interactive display: no touch, drag, zoom or legend, a left
     * axis starting at zero, and five bottom labels. The right axis is hidden. Limit lines are
     * cleared here, and showChartData adds them again for the sensor being charted.
     */
    private fun setupChartStyle() {
        binding!!.chartLineAll.setDrawGridBackground(false)
        binding!!.chartLineAll.setTouchEnabled(false)
        binding!!.chartLineAll.isDragEnabled = false
        binding!!.chartLineAll.setScaleEnabled(false)
        binding!!.chartLineAll.isDoubleTapToZoomEnabled = false
        binding!!.chartLineAll.setPinchZoom(false)
        // no description text
        binding!!.chartLineAll.description.isEnabled = false
        binding!!.chartLineAll.setNoDataText("")
        // enable / disable grid background
        binding!!.chartLineAll.setDrawGridBackground(false)
        binding!!.chartLineAll.legend.isEnabled = false
        val leftAxis = binding!!.chartLineAll.axisLeft
        leftAxis.removeAllLimitLines() // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = CommonTools.resolveThemeAttribute(this, R.attr.text_chart_scale)
        val xAxis = binding!!.chartLineAll.xAxis
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.labelCount = 5
        xAxis.textColor = CommonTools.resolveThemeAttribute(this, R.attr.text_chart_scale)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        binding!!.chartLineAll.axisRight.isEnabled = false
        // Installs the initial label format. With no span chosen yet this is HH:mm.
        updateXAxisFormatter()
    }

    /**
     * Picks a raw map style resource by theme. The normal and system-dark themes get the gray
     * style, and the day-night and AMOLED themes get the dark one. The result is stored for
     * onMapReady to apply.
     */
    private fun loadMapStyle() {
        var styleResource = R.raw.map_style_gray

        when (themeProvider.getCurrentTheme()) {
            CustomTheme.NORMAL, CustomTheme.DARK_MODE_SYSTEM -> styleResource = R.raw.map_style_gray
            CustomTheme.DAY_NIGH -> styleResource = R.raw.map_style_dark
            CustomTheme.DARK_MODE_AMOLED -> styleResource = R.raw.map_style_dark
        }
        mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this, styleResource)
    }

    /**
     * Rebuilds the sensor list views, both chart adapters and the humidity card from the station's
     * sensors. Only sensors that CommonTools.filterSupportedSensors keeps are used. With none
     * left, the data card is hidden and the adapters keep their old contents.
     */
    private fun showSensors(station: Station) {
        if (binding != null) {
            // Removes the views added by a previous call, so a refresh does not duplicate rows.
            binding!!.sensorLinear.removeAllViews()
            val supportedStationSensors = CommonTools.filterSupportedSensors(station.sensors)
            if (supportedStationSensors.isEmpty()) {
                binding!!.cardData.visibility = View.GONE
            } else {
                if (sensorChartAdapter != null) {
                    sensorChartAdapter!!.sensorItems.clear()
                    sensorChartAdapter!!.sensorItems.addAll(CommonTools.filterSupportedSensors(station.sensors))
                    sensorChartAdapter!!.notifyDataSetChanged()
                }
                if (timeChartAdapter != null) {
                    // The span list is rebuilt with exactly two entries, 24 hours and 7 days.
                    // updateXAxisFormatter and the chart loaders compare against these same
                    // millisecond values.
                    timeChartAdapter!!.items.clear()
                    timeChartAdapter!!.items.add(
                        ChartTimeSpan(
                            getString(R.string.chart_24h),
                            TimeUnit.DAYS.toMillis(1)
                        )
                    )
                    timeChartAdapter!!.items.add(
                        ChartTimeSpan(
                            getString(R.string.chart_week),
                            TimeUnit.DAYS.toMillis(7)
                        )
                    )
                    timeChartAdapter!!.notifyDataSetChanged()
                }
                for (sensorData in CommonTools.filterSupportedSensors(station.sensors)) {
                    // A row is added only when value, typeId and index are all present. A
                    // supported sensor that has no reading yet still appears in the chart chips
                    // but gets no row here.
                    if (sensorData.value != null && sensorData.typeId != null && sensorData.index != null) {
                        val sensorHorizontalView = SensorHorizontalView(this)
                        sensorHorizontalView.showDetails = true
                        sensorHorizontalView.setSensorHorizontalListener(this)
                        sensorHorizontalView.backgroundSelectable = true
                        sensorHorizontalView.setSensor(sensorData)
                        binding!!.sensorLinear.addView(sensorHorizontalView)
                    }
                }
            }
        }
        if (binding != null) {
            if (!station.sensors.isEmpty()) {
                // humidity
                val sensorHumidity = station.getSensor(20L)
                // The value is drawn as a fill percentage, so only readings of 100 or less show
                // the card. For example, 64 fills the bar to 64% and prints "64%", while 120 hides
                // the card.
                if (sensorHumidity?.value != null && sensorHumidity.value!! <= 100) {
                    binding!!.cardHumidity.visibility = View.VISIBLE
                    binding!!.viewProgressHumidity.percentageFilled = sensorHumidity.value!!
                    // The progress view's drawing cache is enabled and built right after the fill
                    // is set.
                    binding!!.viewProgressHumidity.isDrawingCacheEnabled = true
                    binding!!.viewProgressHumidity.buildDrawingCache()
                    binding!!.humidityTextValue.text = sensorHumidity.value!!.toString() + "%"
                } else {
                    binding!!.cardHumidity.visibility = View.GONE
                }
            } else {
                binding!!.cardHumidity.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the index card: source label, distance, reading time, quality name and colours. It
     * then starts the 24-hour chart for the lowest sensor. A latest timestamp older than six hours
     * switches the card to offline colours and returns before any quality index is applied.
     */
    private fun showStationDetails(station: Station) {
        if (binding == null) {
            return
        }
        if (station.isGIOS) {
            binding!!.sourceText.text = getString(R.string.source_gios)
        } else if (station.isLookO2) {
            binding!!.sourceText.text = getString(R.string.source_looko2)
        } else if (station.isAirly) {
            binding!!.sourceText.text = getString(R.string.source_Airly)
        } else if (station.isPerfectAir) {
            binding!!.sourceText.text = getString(R.string.source_PerfectAir)
        } else if (station.isSyngeos) {
            binding!!.sourceText.text = getString(R.string.source_Syngeos)
        } else if (station.isSmogtok) {
            binding!!.sourceText.text = getString(R.string.source_Smogtok)
        } else if (station.isLuftdaten) {
            binding!!.sourceText.text = getString(R.string.source_Luftdaten)
        } else if (station.isBeskid) {
            binding!!.sourceText.text = getString(R.string.source_Beskid)
        } else if (station.isBleBox) {
            binding!!.sourceText.text = getString(R.string.source_BleBox)
        } else if (station.isSignomix) {
            binding!!.sourceText.text = getString(R.string.source_Signomix)
        } else if ("" != station.source) {
            binding!!.sourceText.text = station.source
        }
        // The source label is underlined because setupClickListeners makes it open the provider's
        // website.
        binding!!.sourceText.paintFlags = binding!!.sourceText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        if (station.location != null) {
            // The stored distance is divided by 1000 and printed with one decimal in the default
            // locale, so 2345 becomes "2.3 km" followed by the distance caption.
            val distance =
                (locationProvider.lastLocationStored.distanceTo(station.location!!) / 1000f)
            val valueTo = String.format(Locale.getDefault(), "%.1f", distance)
            binding!!.airIndexDistance.text = "$valueTo km ${getString(R.string.station_details_distance)}"
        }
        if (CommonTools.filterSupportedSensors(station.sensors).isNotEmpty()) {
            val dateTime = station.latestTimestamp
            // A timestamp of 0 or less is treated as no data. The no-data snackbar is shown, but
            // the quality index below is still applied.
            if (dateTime > 0) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = dateTime
                val sdf = SimpleDateFormat("HH:mm dd.MM", Locale.getDefault())
                binding!!.airIndexTime.text = sdf.format(calendar.time)
                val timeDiff = System.currentTimeMillis() - calendar.timeInMillis
                // Freshness cut-off. For example, a reading taken 7 hours ago gives a timeDiff
                // over the 6-hour limit, so the card turns offline grey with white text. Its chart
                // is still requested for the lowest sensor.
                if (timeDiff > TimeUnit.HOURS.toMillis(6)) {
                    showOutdatedSnackbar(timeDiff)
                    binding!!.airIndexQuality.text = getString(R.string.station_no_data_index)
                    binding!!.cardIndexContent.setBackgroundColor(ContextCompat.getColor(this, R.color.level_offline))
                    binding!!.airIndexDistance.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding!!.airIndexTime.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding!!.airIndexQuality.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding!!.airIndexTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding!!.sourceText.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding!!.viewProgressHumidity.color = ContextCompat.getColor(this, R.color.level_offline)
                    lowestSensor = station.lowestSensor
                    if (lowestSensor != null) {
                        loadChartData(lowestSensor!!, ChartTimeSpan(getString(R.string.chart_24h), TimeUnit.DAYS.toMillis(1)))
                    }
                    // Returning here skips the quality colouring and the second chart load below,
                    // so an outdated station requests its chart exactly once.
                    return
                } else {
                    // Coming back to fresh data, both notices from an earlier outdated or empty
                    // state are dismissed.
                    if (outdatedSnackbar != null && outdatedSnackbar!!.isShown) {
                        outdatedSnackbar!!.dismiss()
                    }
                    binding!!.viewProgressHumidity.color = ContextCompat.getColor(this, R.color.humidity)
                    if (noDataSnackbar != null && noDataSnackbar!!.isShown) {
                        noDataSnackbar!!.dismiss()
                    }
                }
            } else {
                showNoDataSnackbar()
            }
            lowestSensor = station.lowestSensor
            if (lowestSensor != null) {
                val qualityIndexLevel = lowestSensor!!.sensorQualityIndex
                if (qualityIndexLevel != null) {
                    binding!!.airIndexQuality.text = qualityIndexLevel.getQualityIndexName(this)

                    binding!!.cardIndexContent.setBackgroundColor(ContextCompat.getColor(this, qualityIndexLevel.sensorLevelColor))
                    // Quality levels 0, 1 and 2 get dark text on their background colour, and
                    // every other level gets white text. For example, level 1 stays dark and level
                    // 4 turns white.
                    if (qualityIndexLevel.quality != 0 && qualityIndexLevel.quality != 1 && qualityIndexLevel.quality != 2) {
                        binding!!.airIndexDistance.setTextColor(ContextCompat.getColor(this, R.color.white))
                        binding!!.airIndexTime.setTextColor(ContextCompat.getColor(this, R.color.white))
                        binding!!.airIndexQuality.setTextColor(ContextCompat.getColor(this, R.color.white))
                        binding!!.airIndexTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
                        binding!!.sourceText.setTextColor(ContextCompat.getColor(this, R.color.white))
                    } else {
                        binding!!.airIndexDistance.setTextColor(ContextCompat.getColor(this, R.color.text_dark))
                        binding!!.airIndexTime.setTextColor(ContextCompat.getColor(this, R.color.text_dark))
                        binding!!.airIndexQuality.setTextColor(ContextCompat.getColor(this, R.color.text_dark))
                        binding!!.airIndexTitle.setTextColor(ContextCompat.getColor(this, R.color.text_dark))
                        binding!!.sourceText.setTextColor(ContextCompat.getColor(this, R.color.text_dark))
                    }
                    loadChartData(
                        lowestSensor!!,
                        ChartTimeSpan(getString(R.string.chart_24h), TimeUnit.DAYS.toMillis(1))
                    )
                }
                if (noDataSnackbar != null && noDataSnackbar!!.isShown) {
                    noDataSnackbar!!.dismiss()
                }
            } else {
                showNoDataSnackbar()
            }
        }
    }

    /**
     * Draws the readings as a filled curve and adds a dashed limit line at the start of each
     * quality level plus the norm line. The y-axis top is 10% above the highest level start, or
     * 10% above the largest reading if that is higher. An empty list leaves the chart untouched.
     * Readings must have non-null values; the async task filters them before calling this.
     */
    private fun showChartData(chartData: List<FirebaseMeasurement>, sensorData: SensorSimple) {
        val values: MutableList<Entry> = ArrayList()
        val valuesTarget: MutableList<Entry> = ArrayList()
        val targetMin = (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23)).toFloat()
        val targetMax = (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)).toFloat()
        if (chartData.isNotEmpty()) {
            // Both maxima are found in one pass: maxRecord sets the y-axis top, and
            // maxMeasurementTime decides whether the curve is coloured as offline.
            var maxRecord: FirebaseMeasurement? = null
            var maxMeasurementTime = 0L
            for (measurement in chartData) {
                if (measurement.date > maxMeasurementTime) {
                    maxMeasurementTime = measurement.date
                }
                values.add(
                    Entry(
                        measurement.date.toFloat(),
                        measurement.value!!.toFloat()
                    )
                )

                // Get max data of sensor
                if (maxRecord == null || measurement.value!! > maxRecord.value!!) {
                    maxRecord = measurement
                }
            }
            valuesTarget.add(Entry(targetMin, 0f))
            valuesTarget.add(Entry(targetMax, 0f))
            val set1 = LineDataSet(values, "")
            val set2 = LineDataSet(valuesTarget, "")

            // top limit
            val qualityIndex = CanaryApp.findQualityIndex(sensorData.typeId!!)
            val topQualityLevel = qualityIndex!!.values.last()
            // Example: a top level starting at 100 gives topLevel 110. If the largest reading is
            // 150, it exceeds 110, so the top becomes 165.
            var topLevel = topQualityLevel.start + topQualityLevel.start * 0.1 //include 10% higher
            if (maxRecord != null && maxRecord.value!! > topLevel) {
                topLevel = maxRecord.value!! + maxRecord.value!! * 0.1
            }
            // Old lines must go before the new sensor's levels are added, otherwise lines from the
            // previously charted sensor would stay on the axis.
            binding!!.chartLineAll.axisLeft.removeAllLimitLines()
            val levelIndex = CanaryApp.findQualityIndex(sensorData.typeId!!)
            for (qualityIndexLevelDefinition in levelIndex!!.values) {
                val ll = LimitLine(qualityIndexLevelDefinition.start.toFloat(), qualityIndexLevelDefinition.getQualityName(this))
                ll.lineWidth = 1f
                ll.lineColor = ContextCompat.getColor(this, R.color.chart_dashgedline)
                // When the axis stretches past 2.5 times the top level start, level labels are
                // made transparent but the lines stay. For example, a top start of 100 and a
                // reading of 300 give topLevel 330, which is over 250, so labels are hidden.
                if (topLevel > topQualityLevel.start * 2.5) {
                    ll.textColor = Color.TRANSPARENT
                } else {
                    ll.textColor = CommonTools.resolveThemeAttribute(this, R.attr.text_chart_scale)
                }
                ll.enableDashedLine(1f, 15f, 0f)
                ll.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
                ll.textSize = 9f
                binding!!.chartLineAll.axisLeft.addLimitLine(ll)
            }
            addNormLimitLine(sensorData)
            binding!!.chartLineAll.axisLeft.axisMaximum = topLevel.toFloat()
            val sensorQualityIndex = sensorData.sensorQualityIndex!!
            var color = ContextCompat.getColor(this, sensorQualityIndex.sensorLevelColor)
            // The curve uses the sensor's quality colour unless the newest charted reading, or the
            // sensor's own date, is older than six hours or the date is zero. In those cases it
            // uses the offline colour, the same cut-off as the index card.
            if (System.currentTimeMillis() - maxMeasurementTime > TimeUnit.HOURS.toMillis(6)
                || sensorData.date == 0L || System.currentTimeMillis() - sensorData.date > TimeUnit.HOURS.toMillis(
                    6
                )
            ) {
                //its too old
                color = ContextCompat.getColor(this, R.color.level_offline)
            }
            set1.fillColor = color
            set1.color = color
            // Entries are sorted by x (time) before being set on the data set.
            Collections.sort(values, EntryXComparator())
            set1.setDrawValues(false)
            set1.valueTextSize = 9f
            set1.setDrawFilled(true)
            set1.setDrawCircles(false)
            set1.lineWidth = 2f
            set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set1.values = values

            set2.setDrawValues(false)
            set2.setDrawFilled(false)
            set2.setDrawCircles(false)
            set2.lineWidth = 0f
            val dataSets: MutableList<ILineDataSet> = ArrayList()

            // add real values
            dataSets.add(set1)

            // create a data object with the data sets
            val data = LineData(dataSets)
            // Hiding the spinner here, and not in onPostExecute, means the progress stays visible
            // if the task returned only null values.
            binding!!.chartProgress.visibility = View.GONE
            binding!!.chartLineAll.data = data
            binding!!.chartLineAll.notifyDataSetChanged()
            binding!!.chartLineAll.invalidate()
        }
    }

    /**
     * Creates both horizontal chip lists. Taps on a time chip go to timeChartClickListener, and
     * taps on a sensor chip go to this activity's onClick. showSensors fills the lists later.
     */
    private fun setupAdapters() {
        timeChartAdapter = AdapterTimeChart(this, null)
        timeChartAdapter!!.onItemClickListener = timeChartClickListener
        sensorChartAdapter = AdapterSensorChart(this, null)
        sensorChartAdapter!!.setOnItemClickListener(this)
        binding!!.sensorsChart.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding!!.sensorsChart.adapter = sensorChartAdapter
        binding!!.sensorsChart.setHasFixedSize(true)
        binding!!.timeChart.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding!!.timeChart.adapter = timeChartAdapter
        binding!!.timeChart.setHasFixedSize(true)
    }

    /**
     * Wires the underlined source label to the matching provider website, the close icon to hide
     * the sponsor card, and both the support button and the sponsor card to SponsorActivity with
     * an analytics event.
     */
    private fun setupClickListeners() {
        binding!!.sourceText.setOnClickListener {
            if (station == null) {
                return@setOnClickListener
            }
            if (station!!.isGIOS) {
                // A GIOS station with a non-zero idOri opens its own station page.
                if (station!!.idOri.toLong() != 0L) {
                    CommonTools.openGiosStationWebsite(this, station!!.idOri.toLong(), analyticsProvider)
                } else {
                    CommonTools.openGiosWebsite(this, analyticsProvider)
                }
            } else if (station!!.isLookO2) {
                CommonTools.openLookO2Website(this, analyticsProvider)
            } else if (station!!.isSyngeos) {
                CommonTools.openSyngeosWebsite(this, analyticsProvider)
            } else if (station!!.isPerfectAir) {
                CommonTools.openPerfectAirWebsite(this, analyticsProvider)
            } else if (station!!.isAirly) {
                CommonTools.openAirlyWebsite(this, analyticsProvider)
            } else if (station!!.isLuftdaten) {
                CommonTools.openLuftdatenWebsite(this, analyticsProvider)
            } else if (station!!.isSmogtok) {
                CommonTools.openSmogtokWebsite(this, analyticsProvider)
            } else if (station!!.isBleBox) {
                CommonTools.openBleboxWebsite(this, analyticsProvider)
            } else if (station!!.isBeskid) {
                CommonTools.openBeskidWebsite(this, analyticsProvider)
            } else if (station!!.isSignomix) {
                CommonTools.openSignomixWebsite(this, analyticsProvider)
            }
        }

        // Hide sponsor box
        binding!!.icCloseSupportCanary.setOnClickListener {
            if (binding != null) {
                binding!!.cardPatron.visibility = View.GONE
            }
        }
        val sponsorClick = View.OnClickListener {
            val bundle = Bundle()
            if (station != null) {
                bundle.putInt("source", station!!.sourceInt)
            }
            analyticsProvider.logEventFirebase("sponsor_station_details", bundle)
            startActivity(Intent(this@StationActivity, SponsorActivity::class.java))
        }
        binding!!.buttonSupport.setOnClickListener(sponsorClick)
        binding!!.cardPatron.setOnClickListener(sponsorClick)
    }

    /**
     * Centres the map on the station at zoom 13 and replaces any earlier marker with one coloured
     * by its freshness. It does nothing until onMapReady has stored the map, and it skips stations
     * without both coordinates, leaving the map view in its current visibility.
     */
    private fun moveMapToStation(station: Station) {
        if (googleMap == null) {
            return
        }
        if (station.lat != null && station.lon != null) {
            binding?.mapViewStation?.visibility = View.VISIBLE
            val cameraPosition = CameraPosition.Builder()
                .target(LatLng(station.lat!!, station.lon!!))
                .zoom(13f)
            googleMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()))
            // Clearing before adding keeps a single marker after a refresh calls this again.
            googleMap!!.clear()
            googleMap!!.addMarker(createMarkerOptions(station))
        }
    }

    /**
     * Fills the message card from a MessageAws. It sets the title and text, the optional button
     * caption, and the optional link button, which is hidden unless the URL is non-empty. An alert
     * message gets white text on a red background. The add button marks the message clicked and
     * posts EventRemoveMessage with its id.
     */
    fun showMessage(context: Context, messageAws: MessageAws, analyticsProvider: AnalyticsProvider) {
        if (binding == null) {
            return
        }
        val url = messageAws.url
        val messageId = messageAws.id
        binding!!.messageContent.messageTextViewTitle.text = messageAws.title
        if (messageAws.buttonText != null && messageAws.buttonText!!.isNotEmpty()) {
            binding!!.messageContent.messageButtonUrlMessage.text = messageAws.buttonText
        }
        binding!!.messageContent.messageTextViewContent.text = messageAws.text
        binding!!.messageContent.messageButtonAdd.setOnClickListener {
            if (binding!!.messageContent.messageButtonAdd.context != null) {
                messagesRepository.setClicked(messageId)
                EventBus.getDefault().post(EventRemoveMessage(messageId))
            }
        }
        binding!!.messageContent.messageButtonUrlMessage.visibility = View.GONE
        if (!url.isNullOrEmpty()) {
            binding!!.messageContent.messageButtonUrlMessage.visibility = View.VISIBLE
            binding!!.messageContent.messageButtonUrlMessage.setOnClickListener {
                val context = it.context
                CommonTools.openMessageUrl(context, url, analyticsProvider)
            }
        }
        if (messageAws.alert != null && messageAws.alert!!) {
            binding!!.messageContent.messageButtonAdd.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding!!.messageContent.messageButtonUrlMessage.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding!!.messageContent.messageTextViewContent.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding!!.messageContent.messageTextViewTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding!!.messageContent.messageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.red_alert))
        }
    }

    /**
     * Requires a non-null station. Every caller sets the station first.
     */
    private fun setActionBarTitle() {
        supportActionBar!!.setTitle(station!!.city)
        supportActionBar!!.setSubtitle(station!!.address)
    }

    /**
     * Chooses the x-axis label format from the selected span. A 7-day span shows dates as dd.MM.
     * Every other case shows HH:mm, including a 24-hour span, any other length and no span at all.
     * The GIOS flag passed to the formatter is true when the station is GIOS or not yet known.
     */
    private fun updateXAxisFormatter() {
        if (binding == null) {
            return
        }
        val xAxis = binding!!.chartLineAll.xAxis
        val isGios = station?.isGIOS != false
        var dateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        if (timeChartAdapter != null && timeChartAdapter!!.timeSpan != null &&
            timeChartAdapter!!.timeSpan!!.timeMiliseconds != TimeUnit.DAYS.toMillis(1)
        ) {
            if (timeChartAdapter!!.timeSpan != null && timeChartAdapter!!.timeSpan!!.timeMiliseconds == TimeUnit.DAYS.toMillis(
                    7
                )
            ) {
                dateFormat = SimpleDateFormat("dd.MM", Locale.ENGLISH)
            }
        } else {
            dateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        }
        xAxis.valueFormatter = CustomAxisValueFormatter(isGios, dateFormat)
    }

    /**
     * Hides the message card, then, only if the repository holds messages, subscribes on the io
     * scheduler and shows matches on the main thread. Clearing the composite first keeps repeated
     * calls after a refresh from stacking subscriptions. An error just hides the card.
     */
    private fun subscribeToMessages() {
        binding!!.cardMessage.visibility = View.GONE
        if (messagesRepository.countMessages() > 0) {
            disposables.clear()
            disposables.add(
                messagesRepository
                    .messages
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ messages ->
                        for (aws in messages) {
                            showMatchingMessage(aws)
                        }
                    }) { throwable -> binding!!.cardMessage.visibility = View.GONE })
        }
    }

    /**
     * Shows a message only if its flag for this station's source is true. The first matching
     * branch wins, and its add button is hidden. Every match writes into the same card, so with
     * several matches the last one in the list is what remains visible. It relies on station being
     * set, which subscribeToMessages' callers ensure.
     */
    private fun showMatchingMessage(aws: MessageAws) {
        if (aws.showLookDetails != null && aws.showLookDetails!! && station!!.isLookO2) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        } else if (aws.showSyngeosDetails != null && aws.showSyngeosDetails!! && station!!.isSyngeos) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        } else if (aws.showSmogtokDetails != null && aws.showSmogtokDetails!! && station!!.isSmogtok) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        } else if (aws.showPerfectAirDetails != null && aws.showPerfectAirDetails!! && station!!.isPerfectAir) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        } else if (aws.showLuftdatenDetails != null && aws.showLuftdatenDetails!! && station!!.isLuftdaten) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        } else if (aws.showAirlyDetails != null && aws.showAirlyDetails!! && station!!.isAirly) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        } else if (aws.showGIOSDetails != null && aws.showGIOSDetails!! && station!!.isGIOS) {
            binding!!.cardMessage.visibility = View.VISIBLE
            showMessage(this, aws, analyticsProvider)
            binding!!.messageContent.messageButtonAdd.visibility = View.GONE
        }
    }

    /**
     * Used by the background chart task to read the station's source while logging.
     */
    fun getStation(): Station? {
        return station
    }

    fun setStation(station: Station) {
        this.station = station
    }

    /**
     * The base context is wrapped by the Iconics library before the activity uses it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    /**
     * Also called directly by the chart loaders, onResume and fetchStation when offline. It hides
     * every content card and the map, and leaves an indefinite snackbar. The event's contents are
     * not read.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNoInternet) {
        if (binding != null) {
            binding!!.cardChart.visibility = View.GONE
            binding!!.cardPatron.visibility = View.GONE
            binding!!.cardData.visibility = View.GONE
            binding!!.cardHumidity.visibility = View.GONE
            binding!!.cardIndex.visibility = View.GONE
            binding!!.chartProgress.visibility = View.GONE
            binding!!.mapViewStation.visibility = View.GONE
            val snackbar = Snackbar.make(binding!!.coordinatorLayout, getString(R.string.error_no_internet), Snackbar.LENGTH_INDEFINITE)
            snackbar.show()
        }
    }

    /**
     * Pull-to-refresh hides all cards and refetches the station by id. The chart task's
     * onPostExecute makes the cards visible again. With no station there is nothing to fetch, so
     * the spinner is stopped immediately.
     */
    override fun onRefresh() {
        if (station != null) {
            binding?.cardChart?.visibility = View.GONE
            binding?.cardPatron?.visibility = View.GONE
            binding?.cardData?.visibility = View.GONE
            binding?.cardHumidity?.visibility = View.GONE
            binding?.cardIndex?.visibility = View.GONE
            binding?.chartProgress?.visibility = View.GONE
            binding?.mapViewStation?.visibility = View.GONE
            fetchStation(station!!.id)
        } else {
            binding?.swipeRefreshStation?.isRefreshing = false
        }
    }

    /**
     * Replaces any visible no-data notice with a new indefinite one whose OK action only dismisses
     * it.
     */
    private fun showNoDataSnackbar() {
        if (binding == null) {
            return
        }
        if (noDataSnackbar != null) {
            if (noDataSnackbar!!.isShown) noDataSnackbar!!.dismiss()
        }
        noDataSnackbar = Snackbar.make(binding!!.coordinatorLayout, getString(R.string.station_no_data), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.ok)) { }
        noDataSnackbar!!.show()
    }

    /**
     * The hours are truncated by TimeUnit, so a reading 7.9 hours old reads as 7 hours.
     */
    private fun showOutdatedSnackbar(timeDiff: Long) {
        if (binding == null) {
            return
        }
        if (outdatedSnackbar != null) {
            if (outdatedSnackbar!!.isShown) outdatedSnackbar!!.dismiss()
        }
        val formattedText = getString(R.string.station_outdated) + " " +
                TimeUnit.MILLISECONDS.toHours(timeDiff) + " " + getString(R.string.station_outdated_end)
        outdatedSnackbar = Snackbar.make(binding!!.coordinatorLayout, formattedText, Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.ok)) { }
        outdatedSnackbar!!.show()
    }

    /**
     * Adds a thicker line labelled "100%" at the norm limit for the sensor type, on top of the
     * level lines from showChartData. Sensors without a type id add nothing.
     */
    private fun addNormLimitLine(sensorData: SensorSimple) {
        if (sensorData.typeId == null) {
            return
        }
        val qualityNorm = CanaryApp.findQualityNorm(sensorData.typeId!!)
        if (qualityNorm!!.limit == Long.MAX_VALUE) {
            //no limit
            return
        }
        val ll1 = LimitLine(qualityNorm.limit.toFloat(), "100%")
        ll1.lineWidth = 2f
        ll1.lineColor = CommonTools.resolveThemeAttribute(this, R.attr.chart_lines)
        ll1.textColor = CommonTools.resolveThemeAttribute(this, R.attr.text_chart_scale)
        ll1.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        ll1.textSize = 9f
        binding!!.chartLineAll.axisLeft.addLimitLine(ll1)
    }

    /**
     * Fetches one sensor's readings for a time frame off the main thread, logging the request
     * first. Results are de-duplicated by date in a TreeMap and charted. onPreExecute shows the
     * spinner, and onPostExecute reveals the chart, data and index cards, plus the patron card for
     * non-patrons.
     */
    @Suppress("DEPRECATION")
    private inner class FetchStationGraphData(
        private var stationId: Long?,
        private var sensorId: Long?,
        private var timeFrameMillis: Long?,
        private var sensorData: SensorSimple
    ) : AsyncTask<Void, Void, ArrayList<FirebaseMeasurement>?>() {
        override fun doInBackground(vararg params: Void?): ArrayList<FirebaseMeasurement>? {
            val bundle = Bundle()
            bundle.putLong("time_frame", timeFrameMillis!!)
            bundle.putLong("stationId", stationId!!)
            // getStation() is read with !! here, so this task is only started after a station is
            // set.
            bundle.putInt("source", getStation()!!.sourceInt)
            bundle.putLong("sensor", sensorId!!)
            analyticsProvider.logEventGoogle("chart", "chart_fetch", null, null)
            analyticsProvider.logEventFirebase("chart_fetch", bundle)
            // The repository call runs on the AsyncTask worker thread. A null result is handled in
            // onPostExecute with a toast.
            return dynamoDbRepository.getStationReadings(stationId, timeFrameMillis!!, sensorId)
        }

        override fun onPostExecute(chartData: ArrayList<FirebaseMeasurement>?) {
            Log.d(TAG, "onPostExecute: ")
            // The binding is re-read from the activity because it is null once the activity has
            // been destroyed.
            val binding = this@StationActivity.binding
            if (binding != null) {
                binding.cardChart.visibility = View.VISIBLE
                binding.cardData.visibility = View.VISIBLE
                binding.cardIndex.visibility = View.VISIBLE
                binding.chartProgress.visibility = View.GONE
                binding.chartLineAll.visibility = View.VISIBLE
            }
            if (!inAppProvider.isPatron()) {
                binding?.cardPatron?.visibility = View.VISIBLE
            } else {
                binding?.cardPatron?.visibility = View.GONE
            }
            if (chartData != null) {
                // A TreeMap keyed by date drops null-valued readings, orders the rest by time and
                // keeps the last reading for a repeated date. For example, dates 5, 3, 5 yield
                // keys 3 and 5, with the second reading for 5 kept.
                val filteredData: MutableMap<Long, FirebaseMeasurement> = TreeMap()
                for (i in chartData) {
                    if (i.value != null) {
                        filteredData[i.date] = i
                    }
                }
                // When every reading was null the chart is left as it was, but the cards above
                // have already been made visible.
                if (filteredData.size <= 0) {
                    return
                }
                if (this@StationActivity.binding != null) {
                    showChartData(filteredData.values.toList(), sensorData)
                }
            } else {
                Toast.makeText(this@StationActivity, getString(R.string.station_no_data_chart), Toast.LENGTH_SHORT).show()
                binding?.cardChart?.visibility = View.GONE
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            val binding = this@StationActivity.binding
            if (binding != null) {
                binding.chartProgress.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the chart's layout space while the spinner
                // shows.
                binding.chartLineAll.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A tap on a sensor chip keeps the current time span. onSensorSelected and loadChartData reset
     * the span to 24h.
     */
    override fun onClick(view: View) {
        if (binding == null || sensorChartAdapter == null) {
            return
        }
        // The tapped chip's adapter position picks the sensor. The time span already selected in
        // the time adapter is reused.
        val listPosition = binding!!.sensorsChart.getChildAdapterPosition(view)
        val sensorData = sensorChartAdapter!!.sensorItems[listPosition]
        Log.d(TAG, "onClick: ")
        sensorChartAdapter!!.selectedSensor = sensorData
        sensorChartAdapter!!.notifyDataSetChanged()
        if (station == null) {
            return
        }
        if (!CommonTools.isNetworkConnected(this)) {
            onEvent(EventNoInternet(false))
            return
        }
        // Assumes a time span was selected, which loadChartData does when a station is first
        // shown.
        FetchStationGraphData(station!!.id, sensorData.id, timeChartAdapter!!.timeSpan!!.timeMiliseconds, sensorData)
            .execute()
        updateXAxisFormatter()
    }

    /**
     * Called from a SensorHorizontalView row. It charts that sensor over the 24-hour span and
     * marks it selected in both adapters.
     */
    override fun onSensorSelected(sensorSimple: SensorSimple) {
        Log.d(TAG, "onClick sensor")
        if (binding == null) {
            return
        }
        loadChartData(sensorSimple, ChartTimeSpan(getString(R.string.chart_24h), TimeUnit.DAYS.toMillis(1)))
    }

    /**
     * Selects the given sensor and span in the chip adapters, shows the chart card with its
     * spinner, and starts the background fetch. Offline, it switches to the no-internet state
     * after the selection is made. It requires a non-null station.
     */
    private fun loadChartData(sensor: SensorSimple, timeSpan: ChartTimeSpan) {
        if (binding == null) {
            return
        }
        Log.d(TAG, "getChartData: ")
        binding!!.chartProgress.visibility = View.VISIBLE
        binding!!.cardChart.visibility = View.VISIBLE
        showChartData(ArrayList(), sensor)
        if (sensorChartAdapter != null) {
            sensorChartAdapter!!.selectedSensor = sensor
            sensorChartAdapter!!.notifyDataSetChanged()
        }
        if (timeChartAdapter != null) {
            timeChartAdapter!!.timeSpan = timeSpan
            timeChartAdapter!!.notifyDataSetChanged()
        }
        if (!CommonTools.isNetworkConnected(this)) {
            onEvent(EventNoInternet(false))
            return
        }
        FetchStationGraphData(
            station!!.id,
            sensor.id,
            timeSpan.timeMiliseconds,
            sensor
        ).execute()
    }

    /**
     * Setup order matters. The adapters and chart style must exist before the station is shown,
     * because showSensors fills the adapters and showChartData uses the configured axis. The
     * MapView receives onCreate before getMapAsync. A station restored from saved state skips both
     * the intent and the network.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStationBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Registered before any content loads so a sticky EventPatron is delivered straight away.
        // onDestroy unregisters.
        EventBus.getDefault().register(this)
        setupAdapters()
        binding!!.mapViewStation.onCreate(savedInstanceState)
        //setup Map
        binding!!.mapViewStation.getMapAsync(this)
        if (savedInstanceState != null) {
            station = savedInstanceState.getParcelable<Parcelable>("station") as Station?
            if (station != null) {
                // The restored station is shown below, so only the cached lowest sensor needs
                // rebuilding.
                lowestSensor = station!!.lowestSensor
            } else {
                readStationFromIntent()
            }
        } else {
            readStationFromIntent()
        }
        setupChartStyle()
        if (station != null) {
            setActionBarTitle()
            showStationDetails(station!!)
            showSensors(station!!)
            moveMapToStation(station!!)
            subscribeToMessages()
        }
        binding!!.swipeRefreshStation.setOnRefreshListener(this)
        setupClickListeners()
        FirebaseCrashlytics.getInstance().log("navigation: Open Station details")
        analyticsProvider.screenBuilderTracker("Station")
        themeProvider.setNavigationBarColor(window, this)
    }

    /**
     * A flat marker centred on the station, with a 36 dp icon from createMapIcon. latLng must be
     * non-null; moveMapToStation checks lat and lon first.
     */
    private fun createMarkerOptions(station: Station): MarkerOptions {
        val latLng = station.latLng
        val iconMarker =
            createMapIcon(this@StationActivity, station, 36f)
        return MarkerOptions()
            .position(latLng!!)
            .flat(true)
            .position(latLng)
            .draggable(false)
            .anchor(0.5f, 0.5f)
            .icon(iconMarker)
    }

    /**
     * Loads a station by id off the main thread, then runs the same display sequence as onCreate
     * and rebuilds the options menu for its favourite and hidden state. Ids of zero or below and
     * Long.MAX_VALUE are ignored. A missing host is treated as offline, and any other error is
     * shown as a toast.
     */
    private fun fetchStation(stationId: Long) {
        if (stationId <= 0 || stationId == Long.MAX_VALUE) {
            return
        }
        binding?.swipeRefreshStation?.isRefreshing = true
        val fetchStation = stationsRepository.getStationById(stationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        fetchStation.subscribe({ station ->
            this@StationActivity.binding?.swipeRefreshStation?.isRefreshing = false
            if (station != null) {
                setStation(station)
                lowestSensor = station.lowestSensor
                val bundle = Bundle()
                bundle.putInt("source", station.sourceInt)
                analyticsProvider.logEventFirebase("station_screen", bundle)
                setActionBarTitle()
                showStationDetails(station)
                showSensors(station)
                moveMapToStation(station)
                subscribeToMessages()
                invalidateOptionsMenu()
            }
        }, { error ->
            this@StationActivity.binding?.swipeRefreshStation?.isRefreshing = false
            if (error is UnknownHostException) {
                onEvent(EventNoInternet(false))
            } else {
                Toast.makeText(this@StationActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Item ids encode the action for onOptionsItemSelected: 1 add to favourites, 2 remove, 3 hide,
     * 4 show. Exactly one of 1 or 2 and one of 3 or 4 appear, depending on the repositories. With
     * no station the menu is empty until fetchStation calls invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (station != null) {
            if (favoritesRepository.isFavorite(station!!.id)) {
                menu.add(0, 2, 0, getString(R.string.remove_favourites))
            } else {
                menu.add(0, 1, 0, getString(R.string.add_favourites))
            }
            if (hiddenRepository.isStationHidden(station!!.id)) {
                menu.add(0, 4, 0, getString(R.string.show))
            } else {
                menu.add(0, 3, 0, getString(R.string.hide))
            }
        }
        return true
    }

    /**
     * Unregisters from the bus and disposes subscriptions before the binding is dropped. Any
     * stored dialog is dismissed first so it does not outlive the window.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        disposables.dispose()
        if (materialDialog != null) {
            if (materialDialog!!.isShowing) {
                materialDialog!!.dismiss()
            }
            materialDialog = null
        }
        super.onDestroy()
        binding = null
    }

    /**
     * A sticky subscription, so a patron event posted earlier still reaches a newly opened screen
     * and hides the sponsor card. onPostExecute also hides the card for patrons.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPatron) {
        if (binding?.cardPatron != null) {
            binding!!.cardPatron.visibility = View.GONE
        }
    }

    /**
     * Picks the marker artwork. A lowest-sensor value no older than six hours uses its quality
     * level's map dot, and anything else uses the offline dot. If lowestSensor or its quality
     * index is null, the !! throws, the catch logs it, and the offline dot is used.
     */
    fun createMapIcon(context: Context, station: Station, sizeProvided: Float): BitmapDescriptor {
        val dpScreenSize = CommonTools.dpToPx(sizeProvided, context)
        val dpScreenSizeInt = Math.round(dpScreenSize)
        return try {
            val stationValue = station.lowestSensor!!.value
            if (stationValue != null && System.currentTimeMillis() - station.lowestSensor!!.date <= TimeUnit.HOURS.toMillis(6)) {
                val qualityIndexLevel = station.lowestSensor!!.sensorQualityIndex!!
                val markerDotRes = qualityIndexLevel.sensorLevelMapDot
                val markerDotDrawable = ContextCompat.getDrawable(context, markerDotRes)
                createMarkerIcon(markerDotDrawable!!, dpScreenSizeInt)
            } else {
                createMarkerIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.air_quality_map_offline
                    )!!, dpScreenSizeInt
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            createMarkerIcon(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.air_quality_map_offline
                )!!, dpScreenSizeInt
            )
        }
    }

    /**
     * Renders the drawable into a square ARGB bitmap of the given pixel size, because the map
     * takes bitmap descriptors rather than drawables.
     */
    private fun createMarkerIcon(drawable: Drawable, dpScreenSizeInt: Int): BitmapDescriptor {
        val canvas = Canvas()
        val bitmap =
            Bitmap.createBitmap(dpScreenSizeInt, dpScreenSizeInt, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, dpScreenSizeInt, dpScreenSizeInt)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * MapView needs the activity lifecycle forwarded to it. This method and onPause, onResume,
     * onStart and onStop each pass their call on.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        binding!!.mapViewStation.onLowMemory()
    }

    /**
     * Stores the map and locks it to a flat, non-rotating view with a minimum zoom. It applies the
     * themed style and padding, then places the marker if the station arrived before the map did.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val mapSettings = googleMap.uiSettings
        mapSettings.isIndoorLevelPickerEnabled = false
        mapSettings.isRotateGesturesEnabled = false
        mapSettings.isTiltGesturesEnabled = false
        mapSettings.isMapToolbarEnabled = false
        // Caps how far the user can zoom out.
        googleMap.setMinZoomPreference(5.611f)
        if (mapStyleOptions == null) {
            loadMapStyle()
        }
        googleMap.setPadding(
            CommonTools.dpToPx(4f, this).toInt(),
            0,
            0,
            CommonTools.dpToPx(30f, this).toInt()
        )
        googleMap.setMapStyle(mapStyleOptions)
        googleMap.isTrafficEnabled = false
        if (station != null) {
            moveMapToStation(station!!)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> {
                if (station != null) {
                    // First check available data
                    val availableSource = (station!!.isLookO2 && CommonTools.isLooko2Enabled()) ||
                            (station!!.isLuftdaten && CommonTools.isLuftdatenEnabled()) ||
                            (station!!.isBleBox && CommonTools.isBleboxEnabled()) ||
                            station!!.isGIOS ||
                            (station!!.isSmogtok && CommonTools.isSmogtokEnabled()) ||
                            (station!!.isBeskid && CommonTools.isBeskidEnabled()) ||
                            (station!!.isAirly && CommonTools.isAirlyEnabled()) ||
                            (station!!.isPerfectAir && CommonTools.isPerfectAirEnabled()) ||
                            (station!!.isSignomix && CommonTools.isSignomixEnabled()) ||
                            (station!!.isSyngeos && CommonTools.isSyngeosEnabled())
                    if (!availableSource) {
                        MaterialDialog(this).show {
                            title(R.string.add_station_need_datasource_accepted)
                            positiveButton(R.string.drawer_settings) {
                                startActivity(Intent(this@StationActivity, DataSourcesActivity::class.java))
                            }
                            negativeButton(R.string.cancel)
                        }
                        return true
                    }
                    MaterialDialog(this).show {
                        title(R.string.add_station)
                        positiveButton(R.string.add) {
                            favoritesRepository.addToFavoriteLocal(station!!.id)
                            // Posted sticky so a favourites screen created later still sees the
                            // refresh.
                            EventBus.getDefault().postSticky(EventRefreshFavouritesStations())
                            // Assumes the station has a location; the distance is only logged.
                            val distance = locationProvider.lastLocationStored.distanceTo(station!!.location!!)
                            val bundleAdd = Bundle()
                            bundleAdd.putString("screen", "station_details")
                            bundleAdd.putString("source", station!!.source)
                            bundleAdd.putFloat("distance", distance)
                            analyticsProvider.logEventGoogle("station", "station_add", "station_details", null)
                            analyticsProvider.logEventFirebase("station_add", bundleAdd)
                            this@StationActivity.invalidateOptionsMenu()
                        }
                        negativeButton(R.string.cancel)
                    }
                }
                return true
            }
            2 -> {
                if (station != null) {
                    materialDialog = MaterialDialog(this).show {
                        title(R.string.remove_station)
                        positiveButton(R.string.remove) {
                            favoritesRepository.removeFavoriteLocal(station!!.id)
                            EventBus.getDefault().postSticky(EventRefreshFavouritesStations())
                            val distance = locationProvider.lastLocationStored.distanceTo(station!!.location!!)
                            val bundleRemove = Bundle()
                            bundleRemove.putString("screen", "station_details")
                            bundleRemove.putString("source", station!!.source)
                            bundleRemove.putFloat("distance", distance)
                            analyticsProvider.logEventGoogle("station", "station_remove", "station_details", null)
                            analyticsProvider.logEventFirebase("station_remove", bundleRemove)
                            // After removing, hiding or showing, the screen closes instead of
                            // rebuilding its menu.
                            this@StationActivity.onBackPressed()
                        }
                        negativeButton(R.string.cancel)
                    }
                }
                return true
            }
            3 -> {
                if (station != null) {
                    materialDialog = MaterialDialog(this).show {
                        title(R.string.station_hide)
                        // The hide action sits on the negative button and cancel on the positive
                        // one. Hiding also removes the station from favourites.
                        negativeButton(R.string.hide) {
                            favoritesRepository.removeFavoriteLocal(station!!.id)
                            hiddenRepository.addStation(station!!)
                            val bundleHide = Bundle()
                            bundleHide.putString("source", station!!.source)
                            bundleHide.putString("id", station!!.id.toString())
                            analyticsProvider.logEventFirebase("station_mute", bundleHide)
                            this@StationActivity.onBackPressed()
                        }
                        positiveButton(R.string.cancel)
                    }
                }
                return true
            }
            4 -> {
                if (station != null) {
                    materialDialog = MaterialDialog(this).show {
                        title(R.string.station_unhide)
                        positiveButton(R.string.show) {
                            hiddenRepository.removeStation(station!!)
                            val bundleShow = Bundle()
                            bundleShow.putString("source", station!!.source)
                            bundleShow.putString("id", station!!.id.toString())
                            analyticsProvider.logEventFirebase("station_unmute", bundleShow)
                            this@StationActivity.onBackPressed()
                        }
                        negativeButton(R.string.cancel)
                    }
                }
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        binding!!.mapViewStation.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Offline, with a station to show, the screen switches to the no-internet state and
        // returns before the MapView is resumed.
        if (station != null && !CommonTools.isNetworkConnected(this)) {
            onEvent(EventNoInternet(false))
            return
        }
        binding!!.mapViewStation.onResume()
    }

    /**
     * Saves the station so onCreate can restore it without reading the intent or fetching again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("station", station)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding!!.mapViewStation.onStart()
    }

    override fun onStop() {
        // Ends the message subscription while the screen is not visible.
        disposables.clear()
        binding!!.mapViewStation.onStop()
        super.onStop()
    }

    companion object {
        private val TAG = StationActivity::class.java.simpleName
    }
}
