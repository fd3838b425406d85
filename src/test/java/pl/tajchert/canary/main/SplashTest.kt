/*
 * Covers SplashActivity as the launcher entry. A normal start, with location permission granted,
 * registers location updates, stores base data and moves on to MainActivity. With the API server
 * stopped, a retry dialog appears and nothing starts until the server is back and retry is
 * pressed. Alert extras route straight to StationActivity. The shared api server is stopped and
 * restarted around the failure case.
 */
package pl.tajchert.canary.main

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.SplashActivity
import pl.tajchert.canary.ui.activity.StationActivity
import replacement.ApiServer

class SplashTest : Screens() {

    /**
     * Resolves the intent the launcher would use; the !! fails the test if the package declares no
     * launcher activity.
     */
    private fun launcher(): Intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }

    @Test
    fun launcherStartsSplashWhichLoadsDataAndOpensMain() {
        assertEquals(SplashActivity::class.java.name, launcher().component!!.className)
        val app = RuntimeEnvironment.getApplication()
        // Granted before launch, so the splash takes the path that requests location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = launch(SplashActivity::class.java, launcher())
        // The ordinary launch starts the location updates.
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdatePendingIntents.isNotEmpty())
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // The "basedata" preference key exists once the loaded data has been stored.
        assertTrue(prefs.contains("basedata"))
    }

    @Test
    fun apiDownShowsRetryDialogAndRetryGoesOnOnceItIsBack() {
        // The port is kept so the restarted server listens where the app already points.
        val port = api!!.port()
        api!!.stop()
        val splash: SplashActivity
        val dialog: MaterialDialog
        try {
            splash = launch(SplashActivity::class.java, launcher())
            dialog = waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing } }
            // While the dialog is up, no next activity has been started.
            assertEquals(null, shadowOf(splash).nextStartedActivity)
        } finally {
            // Restarted in finally, so a failed assertion above still leaves the server up for the
            // retry and for later tests.
            api = ApiServer.start(port)
        }
        // Retry goes on only now that the server answers again.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component!!.className)
    }

    @Test
    fun alertExtrasOpenTheStation() {
        // "navigate" set to "station_notif" with a "stationid" routes to StationActivity, with the
        // same id passed on.
        val intent = launcher().putExtra("navigate", "station_notif").putExtra("stationid", 123L)
        val splash = launch(SplashActivity::class.java, intent)
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(StationActivity::class.java.name, next.component!!.className)
        assertEquals(123L, next.getLongExtra("stationid", 0))
    }
}
