/*
 * Drives the older widget configure screens as a launcher and user would. configure creates a
 * widget in the shadow AppWidgetManager, opens the given screen with its id, clicks the station
 * row and launches by hand the SelectStationActivity that click requested, since Robolectric only
 * records the start. After it picks station 401 and hands the picker's result back, it clicks Add
 * and checks the result code, the id stored in WidgetRepository and the name drawn on the widget.
 * The last test checks the LookO2 choice that NewStationsActivity writes to prefs.
 */
package pl.tajchert.canary.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.WidgetRepository
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.AdapterStations
import pl.tajchert.canary.ui.activity.NewStationsActivity
import pl.tajchert.canary.ui.activity.SelectStationActivity
import pl.tajchert.canary.ui.widget.StationWidget
import pl.tajchert.canary.ui.widget.StationWidgetConfigureActivity
import pl.tajchert.canary.ui.widget.StationWidgetConfigureActivityHorizontal

/** The older widget configure screens with their station picker; the LookO2 opt-in. */
class OldWidgetConfigureTest : Screens() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val repo get() = GlobalContext.get().get<WidgetRepository>()

    /** Places a widget; [screen], started as the launcher does, sets it to station 401. */
    private fun configure(screen: Class<out Activity>, options: (Activity) -> Unit = {}): Pair<Activity, Int> {
        GlobalContext.get().get<RepositoryBaseData>().baseDataObservable.blockingFirst() // the splash loads it before any screen
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(StationWidget::class.java, R.layout.station_widget)
        val configure = launch(screen, Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        configure.findViewById<View>(R.id.stationLayout).performClick()
        val pick = shadowOf(configure).nextStartedActivityForResult
        assertEquals(SelectStationActivity::class.java.name, pick.intent.component!!.className)

        val picker = launch(SelectStationActivity::class.java, pick.intent)
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // More than 10 stations means the list has loaded; until then takeIf gives null and
        // waitFor retries.
        val stations = waitFor { (list.adapter as AdapterStations).stations.takeIf { it.size > 10 } }
        // Robolectric gives the list no layout pass, so a 1080 by 20000 box is used to bind the
        // rows. Without it the holder is null and the !! throws, as it also does when indexOfFirst
        // finds no 401 and gives -1.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        list.findViewHolderForAdapterPosition(stations.indexOfFirst { it.id == 401L })!!.itemView.performClick()
        // Delivers the picker's result code and data to the configure screen as if the picker had
        // finished.
        shadowOf(configure).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Kraków", configure.findViewById<TextView>(R.id.textStationValue).text.toString())

        waitFor { true }; options(configure); waitFor { true } // one click per frame
        configure.findViewById<View>(R.id.buttonAdd).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        assertEquals(401L, repo.getWidgetStationId(widgetId))
        // The widget redraws asynchronously after Add, hence the 30-second wait for the station
        // name.
        waitFor(30_000) { widgets.getViewFor(widgetId).findViewById<TextView>(R.id.textViewName).text.toString() == "Kraków" }
        return configure to widgetId
    }

    @Test
    fun configureSavesStationAndOptions() {
        // Tapping the address row is what makes the repository store true for display address.
        val (screen, widgetId) = configure(StationWidgetConfigureActivity::class.java) { it.findViewById<View>(R.id.displayAddressLayout).performClick() }
        assertEquals("al. Krasińskiego", screen.findViewById<TextView>(R.id.textStationSubValue).text.toString())
        assertTrue(repo.getWidgetShouldDisplayAddress(widgetId))
    }

    @Test
    fun horizontalConfigureSavesStation() {
        configure(StationWidgetConfigureActivityHorizontal::class.java)
    }

    @Test
    fun newStationsStoresLookO2Choice() {
        val activity = launch(NewStationsActivity::class.java)
        activity.findViewById<View>(R.id.checkboxLook).performClick()
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        assertTrue(prefs.getBoolean("use_looko2", false))
        // The default of true means this passes only if the warning flag was written as false.
        assertFalse(prefs.getBoolean("new_stations_warning_look", true))
        assertTrue(activity.isFinishing)
    }
}
