/*
 * Checks the station widget from placement to tap, reading what was drawn back through the shadow
 * AppWidgetManager. Each test starts with placeWidget, then gives the widget a station in one of
 * two ways: through StationWidgetActivity and its AddStationActivity picker, or by writing
 * WidgetRepository directly and asking for an update. The refresh test also uses prefs. A
 * widget_update key plus id is set to now for the widget that must stay untouched, and a refresh
 * fills the plain widget_update key.
 */
package pl.tajchert.canary.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.WidgetRepository
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.activity.AddStationActivity
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.StationActivity
import pl.tajchert.canary.ui.widget.StationWidget
import pl.tajchert.canary.ui.widget.StationWidgetActivity

/** The home-screen widget: configure, draw, refresh, open (Robolectric's AppWidgetManager, WorkManager from Screens). */
class StationWidgetTest : Screens() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    /** Places a widget and waits for its first update (no station yet) to draw the error; returns its id. */
    private fun placeWidget(): Int {
        val widgetId = widgets.createWidget(StationWidget::class.java, R.layout.station_widget)
        // The first update runs in the background; with no station saved it draws the error_widget
        // text, which is what is awaited here.
        waitFor(30_000) { text(widgetId, R.id.airIndexQuality) == app.getString(R.string.error_widget) }
        return widgetId
    }

    /**
     * Reads the views as last applied to the widget, so each call sees the latest update.
     */
    private fun text(widgetId: Int, id: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(id).text.toString()

    @Test
    fun configuredWidgetShowsItsStationNameAndLevel() {
        val widgetId = placeWidget()
        val configure = launch(StationWidgetActivity::class.java,
            Intent(app, StationWidgetActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        configure.findViewById<View>(R.id.stationLayout).performClick()
        val pick = shadowOf(configure).nextStartedActivityForResult
        // This screen's picker is AddStationActivity, not the SelectStationActivity the older
        // screens use.
        assertEquals(AddStationActivity::class.java.name, pick.intent.component!!.className)

        val picker = launch(AddStationActivity::class.java, pick.intent)
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        val row = waitFor {
            // Layout is redone on every retry because rows bind only after a layout pass and the
            // stations arrive asynchronously, so the Krasińskiego row may appear only on a later
            // try.
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { (it.findViewById<TextView>(R.id.textViewAddress).text.toString() + it.findViewById<TextView>(R.id.textViewName).text).contains("Krasińskiego") }
        }
        row.performClick()
        shadowOf(configure).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("al. Krasińskiego", configure.findViewById<TextView>(R.id.textStationValue).text.toString())

        configure.findViewById<View>(R.id.displayAddressLayout).performClick()
        configure.findViewById<View>(R.id.switchDetails).performClick()
        configure.findViewById<View>(R.id.buttonAdd).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        // The result must carry back the same widget id; the default of -1 makes a missing extra
        // fail.
        assertEquals(widgetId, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        waitFor { text(widgetId, R.id.textViewName) == "Kraków" }
        assertEquals("al. Krasińskiego", text(widgetId, R.id.textViewAddress))
        // trim drops any whitespace around the drawn text before comparing.
        assertEquals(app.getString(R.string.quality_4), text(widgetId, R.id.airIndexQuality).trim())
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById<View>(R.id.textViewDetails).visibility)
    }

    @Test
    fun refreshRedrawsTheStaleWidgetOnly() {
        // As a launcher does, every full update is drawn from the layout anew.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        val fresh = placeWidget()
        val stale = placeWidget()
        val repository: WidgetRepository = GlobalContext.get().get()
        // Stations are saved directly, skipping the configure screen; 401 draws as Kraków and 411
        // as Katowice.
        repository.saveWidgetData(fresh, displayAddress = false, displayDetails = false, stationId = 401)
        repository.saveWidgetData(stale, displayAddress = false, displayDetails = false, stationId = 411)
        // Marks fresh as updated just now; stale has no such key, so the refresh below must redraw
        // stale only.
        prefs.edit().putLong("widget_update$fresh", System.currentTimeMillis()).commit()
        val freshText = waitFor { text(fresh, R.id.airIndexQuality).takeIf { it == app.getString(R.string.error_widget) } } // its redraw by the second placing has ended

        widgets.getViewFor(stale).findViewById<View>(R.id.iconRefreshWidget).performClick()
        waitFor { text(stale, R.id.textViewName) == "Katowice" }
        assertEquals(app.getString(R.string.widgets_updated), ShadowToast.getTextOfLatestToast())
        // fresh still shows the error text it had before, so the refresh did not redraw it.
        assertEquals(freshText, text(fresh, R.id.airIndexQuality))
        assertNotEquals(0L, prefs.getLong("widget_update", 0L))
    }

    @Test
    fun tapOnWidgetOpensItsStationOverMain() {
        val widgetId = placeWidget()
        GlobalContext.get().get<WidgetRepository>().saveWidgetData(widgetId, displayAddress = true, displayDetails = true, stationId = 421)
        // Saving alone does not redraw; the update is enqueued explicitly.
        StationWidget.enqueueWidgetUpdate(app)
        waitFor { text(widgetId, R.id.textViewName) == "Warszawa" }

        widgets.getViewFor(widgetId).findViewById<View>(R.id.cardIndexContent).performClick()
        // Waits until the tap's pending intent has started an activity.
        val station = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(StationActivity::class.java.name, station.component!!.className)
        assertEquals(421L, station.getLongExtra("stationid", 0))
        // The same tap also starts MainActivity, which the test reads next.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
