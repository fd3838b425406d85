/*
 * Tests the settings screen and the background jobs it controls: the alert check scheduled with
 * WorkManager, its notifications, the boot receiver, and the map and widget refreshes. Before each
 * test WorkManager is replaced by an instance whose executors run tasks on the calling thread, so
 * enqueuing and state changes finish inside the test. runCheck starts the one-off check by id and
 * waits for it to leave RUNNING. Location, preferences and the default time zone are set per test
 * to steer the check. Notifications are read back from the shadow NotificationManager by tag and
 * id.
 */
package pl.tajchert.canary.settings

import android.Manifest
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.SettingsActivity
import pl.tajchert.canary.ui.activity.SplashActivity
import pl.tajchert.canary.ui.widget.StationWidget
import pl.tajchert.canary.ui.widget.jobs.JobWidgetUpdate
import replacement.ApiServer
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** Settings rows and dialogs, the background alert check (WorkManager run in place), boot and location updates. */
class SettingsTest : Screens() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each use reads the instance current at that moment, after the Before hook has
     * swapped it.
     */
    private val workManager get() = WorkManager.getInstance(app) as WorkManagerImpl
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun workManager() {
        // Both executors run each runnable at once on the calling thread, so scheduling work and
        // writing its database rows are done before the call returns.
        val config = Configuration.Builder().setExecutor(Executor { it.run() }).setTaskExecutor(Executor { it.run() }).build()
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    /**
     * single() fails unless exactly one work item exists under the unique name.
     */
    private fun work(name: String) = workManager.getWorkInfosForUniqueWork(name).get().single()

    private fun click(settings: SettingsActivity, id: Int) = settings.findViewById<View>(id).performClick()

    /** Picks the [index]th choice of the dialog that the row [id] opens and confirms it. */
    private fun pick(settings: SettingsActivity, id: Int, index: Int) {
        click(settings, id)
        val dialog = ShadowDialog.getLatestDialog()
        val group = dialog.findViewById<RadioGroup>(R.id.radio_group)
        // The group selects by view id, so the index is turned into the id of that child.
        group.check(group.getChildAt(index).id)
        dialog.findViewById<View>(R.id.buttonPositive).performClick()
    }

    /** The one-off check of the settings screen, run by WorkManager at once; its finished run. */
    private fun runCheck(settings: SettingsActivity): WorkInfo {
        click(settings, R.id.startBackgroundLayout)
        // Tapping the row enqueues the unique one-off work check_nearest_instant. Earlier runs
        // stay listed as finished, so the one not finished is the new one.
        val id = workManager.getWorkInfosForUniqueWork("check_nearest_instant").get().single { !it.state.isFinished }.id
        // Starts the enqueued item directly by its id string.
        workManager.startWork(id.toString())
        // Returns the info once the run has left RUNNING, whether it succeeded or was put back in
        // ENQUEUED for a retry.
        return waitFor { workManager.getWorkInfoById(id).get().takeIf { it.state != WorkInfo.State.RUNNING } }
    }

    private fun moveTo(lat: Double, lon: Double) =
        GlobalContext.get().get<LocationProvider>().setLocation(Location("test").apply { latitude = lat; longitude = lon }, true)

    /** Location permission held, night alerts on, at station 401 (Kraków, PM2.5 at 328 % of the Polish norm). */
    private fun atStation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // notif_night on keeps the night window from skipping the check, whatever the hour the
        // test runs at.
        prefs.edit().putBoolean("notif_night", true).commit()
        moveTo(50.0577, 19.9262)
    }

    /**
     * The station alert is posted under the tag station with id 1.
     */
    private fun stationAlert() = notifications.getNotification("station", 1)

    @Test
    fun alertsOnSchedulesTheCheckAndOffCancelsIt() {
        prefs.edit().putBoolean("alert_background", false).commit()
        val settings = launch(SettingsActivity::class.java)
        click(settings, R.id.alarmLayout)
        assertTrue(prefs.getBoolean("alert_background", false))
        // Turning alerts on enqueues the periodic unique work check_nearest; turning them off
        // leaves its info in CANCELLED.
        assertEquals(WorkInfo.State.ENQUEUED, work("check_nearest").state)
        click(settings, R.id.alarmLayout)
        assertFalse(prefs.getBoolean("alert_background", true))
        assertEquals(WorkInfo.State.CANCELLED, work("check_nearest").state)
    }

    @Test
    fun eachSettingsDialogWritesItsPref() {
        val settings = launch(SettingsActivity::class.java)
        // Index 3 of the level dialog stores 150; index 1 of the time dialog stores 4 hours as
        // seconds, 14400.
        pick(settings, R.id.alarmLevelLayout, 3)
        assertEquals(150, prefs.getInt("alert_level", 0))
        pick(settings, R.id.alarmTimeLayout, 1)
        assertEquals(TimeUnit.HOURS.toSeconds(4).toInt(), prefs.getInt("alarm_schedule_time_seconds", 0))
        // Index 1 of the index and limit dialogs turns scale_polish and limit_polish off.
        pick(settings, R.id.airIndexLayout, 1)
        assertFalse(prefs.getBoolean("scale_polish", true))
        pick(settings, R.id.airLimitLayout, 1)
        assertFalse(prefs.getBoolean("limit_polish", true))

        click(settings, R.id.nearbyLayout)
        val nearby = ShadowDialog.getLatestDialog()
        // The switch turns the nearby card off. The distance and station count typed here are read
        // back only after the dialog is dismissed.
        nearby.findViewById<View>(R.id.switchNearby).performClick()
        nearby.findViewById<EditText>(R.id.textDistanceValue).setText("3000")
        nearby.findViewById<EditText>(R.id.textStationsValue).setText("5")
        nearby.dismiss()
        assertFalse(prefs.getBoolean("nearby_card", true))
        // The distance is kept as the string "3000", not as a number.
        assertEquals("3000", prefs.getString("nearby_card_distance", null))
        // Not a patron: more than 2 stations is taken back to 2
        assertEquals(2, prefs.getInt("nearby_card_stations", 0))
    }

    @Test
    fun checkNotifiesForAStationAboveTheLevelAndNotBelowIt() {
        atStation()
        val settings = launch(SettingsActivity::class.java)
        // Wrocław, ul. Wiśniowa (431): at most 38 %, below the default level of 100 %
        moveTo(51.0862, 17.0127)
        // All of station 431's readings are below the level, so the check succeeds and posts
        // nothing.
        assertEquals(WorkInfo.State.SUCCEEDED, runCheck(settings).state)
        assertNull(stationAlert())

        // Back at 401, above the level, the check posts an alert titled with the city. Its tap
        // intent opens SplashActivity with the station id and station_notif as the navigate extra.
        moveTo(50.0577, 19.9262)
        assertEquals(WorkInfo.State.SUCCEEDED, runCheck(settings).state)
        val alert = stationAlert()!!
        assertTrue(alert.extras.getString("android.title")!!.startsWith("Kraków"))
        val open = shadowOf(alert.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertEquals(401L, open.getLongExtra("stationid", 0))
        assertEquals("station_notif", open.getStringExtra("navigate"))
    }

    @Test
    fun checkWithoutLocationPostsTheNoLocationNoticeAndTurnsAlertsOff() {
        val settings = launch(SettingsActivity::class.java)
        // With no location permission granted, the check still ends SUCCEEDED. It posts the
        // error_location notice (id 0), which opens MainActivity, and switches alert_background
        // off.
        assertEquals(WorkInfo.State.SUCCEEDED, runCheck(settings).state)
        val notice = notifications.getNotification("error_location", 0)!!
        assertEquals(MainActivity::class.java.name, shadowOf(notice.contentIntent).savedIntent.component!!.className)
        assertFalse(prefs.getBoolean("alert_background", true))
    }

    @Test
    fun nightWindowSkipsTheCheckUnlessNightAlertsAreOn() {
        atStation()
        // Turns night alerts off again after atStation turned them on.
        prefs.edit().putBoolean("notif_night", false).commit()
        val default = TimeZone.getDefault()
        // A zone where it is now 23:xx
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        TimeZone.setDefault(SimpleTimeZone((23 - utcHour) * 3_600_000, "night"))
        try {
            val settings = launch(SettingsActivity::class.java)
            assertEquals(WorkInfo.State.SUCCEEDED, runCheck(settings).state)
            // alarm_run_time marks a run here: it is absent after the check skipped by the night
            // window and present once night alerts are on.
            assertFalse(prefs.contains("alarm_run_time"))
            click(settings, R.id.nightLayout)
            assertTrue(prefs.getBoolean("notif_night", false))
            runCheck(settings)
            assertTrue(prefs.contains("alarm_run_time"))
        } finally {
            // Restored in finally, because the default zone is JVM-wide and would shift the clock
            // of later tests.
            TimeZone.setDefault(default)
        }
    }

    @Test
    fun bootReArmsTheCheckAndRefreshesWidgets() {
        // The boot broadcast both enqueues check_nearest again and sends a widget update broadcast
        // addressed to StationWidget.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && it.component?.className == StationWidget::class.java.name } }
        assertEquals(WorkInfo.State.ENQUEUED, work("check_nearest").state)
    }

    // Rules and error paths the jobs rest on

    @Test
    fun newIntervalReachesTheScheduledCheck() {
        val settings = launch(SettingsActivity::class.java)
        // Schedules the periodic check first, so the interval change has a work item to act on.
        SettingsActivity.scheduleNearestCheck(app)
        pick(settings, R.id.alarmTimeLayout, 3)
        val check = workManager.getWorkInfosForUniqueWork("check_nearest").get().single { it.state == WorkInfo.State.ENQUEUED }
        // Index 3 of the time dialog means 8 hours; the one ENQUEUED check_nearest must now repeat
        // every 28,800,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(8), workManager.workDatabase.workSpecDao().getWorkSpec(check.id.toString())!!.intervalDuration)
    }

    @Test
    fun checkWithTheApiDownRetriesAndWithNoStationNearbySucceeds() {
        atStation()
        val settings = launch(SettingsActivity::class.java)
        // The port is kept so the server can start again at the address the app's client uses.
        val port = api!!.port()
        // With the server stopped, the check asks for a retry: the work returns to ENQUEUED with
        // one attempt counted.
        api!!.stop()
        try {
            val retried = runCheck(settings)
            assertEquals(WorkInfo.State.ENQUEUED, retried.state)
            assertEquals(1, retried.runAttemptCount)
        } finally {
            // Restarted in finally, so the rest of this test and later tests reach the server.
            api = ApiServer.start(port)
        }

        // No station is near 0,0; the check succeeds without an alert.
        moveTo(0.0, 0.0)
        assertEquals(WorkInfo.State.SUCCEEDED, runCheck(settings).state)
        assertNull(stationAlert())
    }

    @Test
    fun mapSwitchTellsTheMapAndGrantedPermissionRefreshesStaleWidgets() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(StationWidget::class.java, R.layout.station_widget)
        // Adding a widget starts JobWidgetUpdate work; waiting for it to finish keeps its update
        // broadcast apart from the one checked at the end.
        waitFor { workManager.getWorkInfosByTag(JobWidgetUpdate::class.java.name).get().all { it.state.isFinished } }
        val settings = launch(SettingsActivity::class.java)
        // The map location row turns map_my_location off and posts a sticky EventRefreshMap.
        click(settings, R.id.mapLocationLayout)
        assertFalse(prefs.getBoolean("map_my_location", true))
        assertNotNull(EventBus.getDefault().getStickyEvent(EventRefreshMap::class.java))

        // Removing widget_update plus the widget id leaves the widget stale, so the refresh after
        // the permission grant should target it.
        prefs.edit().remove("widget_update$widgetId").commit()
        // Cleared so that single() below sees only the broadcast caused by the permission result.
        shadowOf(app).clearBroadcastIntents()
        // The snackbar's action requests location permission; Robolectric does not call
        // onRequestPermissionsResult itself, so the test grants the permission and feeds the
        // result back with 0, PERMISSION_GRANTED.
        waitFor { settings.findViewById<View>(com.google.android.material.R.id.snackbar_action) }.performClick()
        val request = shadowOf(settings).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        // Exactly one update broadcast goes out, naming just the stale widget.
        val update = shadowOf(app).broadcastIntents.single { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        assertEquals(widgetId, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.single())
    }
}
