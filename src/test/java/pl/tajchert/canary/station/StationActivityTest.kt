/*
 * Tests the station screen opened by station id against the API server's stations. It checks the
 * header, sensor rows, chart, menu actions, outdated and offline states, source link and source
 * message. Every screen opened is kept so the After hook can pause, stop and destroy it and then
 * drain the main looper before the next test. Loading is asynchronous, so helpers wait on views.
 * rows waits for sensor rows, and snackbar moves the clock on until a snackbar text appears.
 * Repositories from Koin give the data the screen should show.
 */
package pl.tajchert.canary.station

import android.content.Intent
import android.os.Looper
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.github.mikephil.charting.charts.LineChart
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventNoInternet
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations
import pl.tajchert.canary.data.repository.RepositoryDynamoDb
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.ui.SensorHorizontalView
import pl.tajchert.canary.ui.SensorHorizontalViewCompact
import pl.tajchert.canary.ui.activity.DataSourcesActivity
import pl.tajchert.canary.ui.activity.StationActivity
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The station screen, opened by id as the city list, map card, widget and alerts open it (stations of the API replacement). */
class StationActivityTest : AppTest() {

    /**
     * Controllers of every screen a test opened, walked through to destroy in closeScreens.
     */
    private val screens = mutableListOf<ActivityController<StationActivity>>()

    /** Opens the screen over the app's other screens (not as the task's root), as the app starts it. */
    private fun open(id: Long): StationActivity {
        val screen = Robolectric.buildActivity(StationActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), StationActivity::class.java).putExtra("stationid", id)).setup()
        screens += screen
        shadowOf(screen.get()).setIsTaskRoot(false)
        return screen.get()
    }

    @After
    fun closeScreens() {
        // Each screen is paused, stopped and destroyed in lifecycle order, then the looper runs
        // whatever those callbacks posted.
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The sensor rows, once the served station is shown. */
    private fun rows(a: StationActivity): LinearLayout = waitFor { a.findViewById<LinearLayout>(R.id.sensorLinear).takeIf { it.childCount > 0 } }

    /**
     * Reads the text of the TextView with the given id on screen a.
     */
    private fun text(a: StationActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The shown snackbar's text (the clock runs on, so that one left by an earlier screen can animate out). */
    private fun snackbar(a: StationActivity) = waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        a.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * Presses the given button of the latest MaterialDialog.
     */
    private fun dialog(which: WhichButton) = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()

    @Test
    fun stationByIdShowsSensorsAndHeader() {
        val a = open(401)
        val rows = rows(a)
        assertEquals("Kraków", a.supportActionBar!!.title)
        assertEquals("al. Krasińskiego", a.supportActionBar!!.subtitle)
        assertEquals(a.getString(R.string.source_gios), text(a, R.id.sourceText))
        // The header names the level of the worst sensor: PM2.5 82.1 µg/m³, level 4 and 328% of its norm.
        assertEquals(4, a.getStation()!!.lowestSensor!!.index)
        // The level name comes from the worst sensor's own quality index, so the header is
        // compared with that name rather than a fixed string.
        assertEquals(a.getStation()!!.lowestSensor!!.sensorQualityIndex!!.getQualityIndexName(a), text(a, R.id.airIndexQuality))
        // One row per supported sensor: PM10, PM2.5, NO2, CO, C6H6; each with its share of the norm (PM10: 128.4 of 50).
        assertEquals(CommonTools.filterSupportedSensors(a.getStation()!!.sensors).size, rows.childCount)
        // Row 0 is PM10: 128.4 of a norm of 50 is 256.8 %, shown rounded as 257%.
        assertEquals("257%", (rows.getChildAt(0) as ViewGroup).findViewById<TextView>(R.id.textViewPercentage).text.toString())
    }

    @Test
    fun chartOfSensorHasItsReadings() {
        val a = open(401)
        val rows = rows(a)
        val shown = CommonTools.filterSupportedSensors(a.getStation()!!.sensors)
        // PM10, not the worst sensor (PM2.5) whose chart the screen opens with.
        val index = shown.indexOfFirst { it.typeId == 3L }
        val sensor = shown[index]
        (rows.getChildAt(index) as ViewGroup).getChildAt(0).performClick()
        val chart = a.findViewById<LineChart>(R.id.chartLineAll)
        // The newest reading of a sensor is its current value.
        val entries = waitFor {
            // Polls until the chart's first data set ends at PM10's current value, the sign that
            // its data has replaced the chart the screen opened with.
            chart.data?.getDataSetByIndex(0)?.let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it) } }
                ?.takeIf { it.last().y == sensor.value!!.toFloat() }
        }
        // The same day of readings the chart draws, fetched from the repository and sorted by date
        // to match the chart's x order.
        val readings = koin<RepositoryDynamoDb>().getStationReadings(401, TimeUnit.DAYS.toMillis(1), sensor.id).sortedBy { it.date }
        // The counts may differ by one, so only the newest n points are compared, n being the
        // smaller count, as (date, value) pairs.
        assertTrue(readings.size >= 22 && Math.abs(entries.size - readings.size) <= 1)
        val n = minOf(entries.size, readings.size)
        assertEquals(readings.takeLast(n).map { it.date.toFloat() to it.value!!.toFloat() }, entries.takeLast(n).map { it.x to it.y })
        // Level lines of the PM10 index, then the norm line at 100% (50 µg/m³).
        val lines = chart.axisLeft.limitLines
        // One limit line per level of the PM10 index, plus one for the norm.
        assertEquals(CanaryApp.findQualityIndex(3)!!.values.size + 1, lines.size)
        assertEquals("100%", lines.last().label)
        assertEquals(50f, lines.last().limit)
        // The week chip reloads the sensor over 7 days, its axis labelled by day.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); a.findViewById<RecyclerView>(R.id.timeChart).getChildAt(1) }.performClick()
        // A week has more than 7 × 22 = 154 points, well above a day's count, so the wait ends
        // once the week's data is in.
        val week = waitFor { chart.data?.getDataSetByIndex(0)?.takeIf { it.entryCount > 7 * 22 } }
        // Day labels have two digits, a dot and two digits.
        assertTrue(chart.xAxis.valueFormatter.getFormattedValue(week.getEntryForIndex(0).x, chart.xAxis).matches(Regex("\\d\\d\\.\\d\\d")))
    }

    @Test
    fun addToFavouritesThenHide() {
        val a = open(401)
        rows(a)
        val favourites = koin<RepositoryFavoritesStations>()
        // Menu item 1 adds the station; once confirmed it is a favourite, a sticky
        // EventRefreshFavouritesStations is posted, and the screen stays open.
        shadowOf(a).clickMenuItem(1)
        dialog(WhichButton.POSITIVE)
        assertTrue(favourites.isFavorite(401))
        assertNotNull(EventBus.getDefault().getStickyEvent(EventRefreshFavouritesStations::class.java))
        assertFalse(a.isFinishing)
        // "Remove" replaces "add" in the screen's menu.
        val menu = a.findViewById<Toolbar>(R.id.toolbar).menu
        // The menu is rebuilt after a delay, so the test idles until item 2 appears.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); menu.findItem(2) }
        assertNull(menu.findItem(1))
        shadowOf(a).clickMenuItem(3)
        // In the hide dialog the negative button hides.
        dialog(WhichButton.NEGATIVE)
        // Hiding also drops the station from favourites and finishes the screen.
        assertTrue(koin<RepositoryHiddenStations>().isStationHidden(401))
        assertFalse(favourites.isFavorite(401))
        assertTrue(a.isFinishing)
    }

    @Test
    fun oldReadingsShowOutdatedState() {
        // Station 413's readings are old, so the index card shows the no-data text on the offline
        // color. A snackbar puts the count 9 between the two outdated strings.
        val a = open(413)
        rows(a)
        assertEquals(a.getString(R.string.station_no_data_index), text(a, R.id.airIndexQuality))
        assertEquals(ContextCompat.getColor(a, R.color.level_offline), (a.findViewById<View>(R.id.cardIndexContent).background as ColorDrawable).color)
        assertEquals("${a.getString(R.string.station_outdated)} 9 ${a.getString(R.string.station_outdated_end)}", snackbar(a))
        // A station whose old readings carry no level opens in the same state.
        val noLevel = Station(id = 499, source = "GIOS", lat = 50.05, lon = 19.93, latestTimestamp = a.getStation()!!.latestTimestamp,
            sensors = listOf(SensorSimple(typeId = 3, value = 60.0)))
        val b = Robolectric.buildActivity(StationActivity::class.java, Intent(a, StationActivity::class.java).putExtra("station", noLevel))
            .setup().also { screens += it }.get()
        assertEquals(a.getString(R.string.station_no_data_index), text(b, R.id.airIndexQuality))
    }

    // Rules and error paths

    @Test
    fun giosSourceTapOpensOnlyTheStationPage() {
        val a = open(401)
        rows(a)
        a.findViewById<View>(R.id.sourceText).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Exactly one intent is started, the station's page; none follows it.
        assertEquals("http://powietrze.gios.gov.pl/pjp/current/station_details/chart/400", app.nextStartedActivity.dataString)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun stationByIdShowsItsSourceMessage() {
        // Waits until the messages are loaded before the screen opens, so the source's message
        // card can show.
        koin<RepositoryMessages>().messages.blockingFirst()
        val a = open(401)
        rows(a)
        waitFor { a.findViewById<View>(R.id.cardMessage).visibility == View.VISIBLE }
        assertEquals("Dane GIOŚ", text(a, R.id.messageTextViewTitle))
    }

    @Test
    fun disabledSourceOffersDataSourcesInsteadOfAdding() {
        // Station 404's source is switched off, so confirming the add opens DataSourcesActivity
        // instead and leaves favourites unchanged.
        val a = open(404)
        rows(a)
        shadowOf(a).clickMenuItem(1)
        dialog(WhichButton.POSITIVE)
        assertEquals(DataSourcesActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertFalse(koin<RepositoryFavoritesStations>().isFavorite(404))
    }

    @Test
    fun noInternetHidesCards() {
        val a = open(401)
        rows(a)
        // Posting EventNoInternet(false) on the default bus hides the data and chart cards at once
        // and shows the no-internet snackbar.
        EventBus.getDefault().post(EventNoInternet(false))
        assertEquals(View.GONE, a.findViewById<View>(R.id.cardData).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cardChart).visibility)
        assertEquals(a.getString(R.string.error_no_internet), snackbar(a))
    }

    @Test
    fun compactRowComputesMissingLevel() {
        val a = open(401)
        // The norms come with the base data, which the shown station waits for.
        rows(a)
        val row = SensorHorizontalViewCompact(a)
        // With no level on the sensor, the compact row works out its share from the norm: 60 of
        // PM10's 50 is 120%.
        row.setSensor(SensorSimple(typeId = 3, value = 60.0))
        assertEquals("120%", row.findViewById<TextView>(R.id.textViewPercentage).text.toString())
    }

    @Test
    fun sensorRowsShowAgainAfterAnIncompleteSensor() {
        val a = open(401)
        val row = rows(a).getChildAt(0) as SensorHorizontalView
        // Binds a sensor with no value, then a full one; afterwards all three views must be
        // visible again.
        row.setSensor(SensorSimple(typeId = 3))
        row.setSensor(CommonTools.filterSupportedSensors(a.getStation()!!.sensors)[0])
        val compact = SensorHorizontalViewCompact(a)
        // The compact row is checked the same way after a null sensor.
        compact.setSensor(null)
        compact.setSensor(SensorSimple(typeId = 3, value = 60.0))
        for (view in listOf(row, compact)) {
            assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
                listOf(R.id.textViewSensor, R.id.viewProgress, R.id.textViewPercentage).map { view.findViewById<View>(it).visibility })
        }
    }
}
