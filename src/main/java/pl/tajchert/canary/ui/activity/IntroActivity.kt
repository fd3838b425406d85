/*
 * Runs a three-slide onboarding wizard that asks for location permission on its last slide. When
 * Done is pressed, it records that the intro was seen and hands over to MainActivity. onCreate
 * applies the theme, builds the slides and initialises Nammu, and onSlideChanged starts the
 * permission request. The system's answer comes back through onRequestPermissionsResult into
 * Nammu, which then calls permissionCallback. That callback may ask again with itself as the
 * callback, so each refusal can reopen one of its dialogs.
 */
package pl.tajchert.canary.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.github.appintro.AppIntro
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import org.koin.android.ext.android.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.ThemeProvider
import pl.tajchert.canary.ui.IntroFragment
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback
import java.util.Locale

class IntroActivity : AppIntro() {

    private val themeProvider: ThemeProvider by inject()
    private val analyticsProvider: AnalyticsProvider by inject()
    /**
     * Handles the answer to each location request made through Nammu. On refusal it branches on
     * what is already held. With coarse location granted, it offers an upgrade to fine location,
     * and the approximate button just closes the dialog. Without coarse location, it asks for
     * coarse location.
     */
    private val permissionCallback: PermissionCallback = object : PermissionCallback {
        override fun permissionRefused() {
            Log.d(TAG, "permissionRefused: ")
            if (Nammu.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                MaterialDialog(this@IntroActivity)
                    .positiveButton(R.string.notif_prec_loc_precise) {
                        Nammu.askForPermission(this@IntroActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION, this)
                    }
                    .message(R.string.notification_prec_location_missing)
                    .negativeButton(R.string.notif_prec_loc_approx) {
                    }.show()
            } else {
                MaterialDialog(this@IntroActivity)
                    .positiveButton(R.string.allow) {
                        Nammu.askForPermission(this@IntroActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION, this)
                    }
                    .message(R.string.notification_location_missing).show()
            }
        }

        override fun permissionGranted() {
            Log.d(TAG, "permissionGranted: ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the activity's views are created with it.
        setTheme(themeProvider.getCurrentTheme().appTheme)
        super.onCreate(savedInstanceState)

        addSlide(getString(R.string.intro_first).let {
            IntroFragment.newInstance(0, it, R.drawable.art_pollution)
        })
        addSlide(getString(R.string.intro_second).let {
            IntroFragment.newInstance(1, it, R.drawable.art_icon)
        })
        addSlide(getString(R.string.intro_third).let {
            IntroFragment.newInstance(2, it, R.drawable.art_good)
        })

        // Override bar/separator color.
        setBarColor(ContextCompat.getColor(this, R.color.colorPrimaryGray))
        setSeparatorColor(ContextCompat.getColor(this, R.color.colorPrimaryGray))

        val white = ContextCompat.getColor(this, R.color.white)

        setNextArrowColor(white)

        //Done button text
        setDoneText(getString(R.string.done).uppercase(Locale.getDefault()))

        FirebaseCrashlytics.getInstance().log("navigation: Open Intro")
        isWizardMode = true
        // Nammu must be initialised here, before onSlideChanged calls checkPermission or
        // askForPermission on it.
        Nammu.init(this)

        analyticsProvider.screenBuilderTracker("Intro")
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        // The "intro" flag is written to the app's shared preferences before leaving, so code that
        // reads it can tell the intro was completed.
        CanaryApp.sharedPreferences.edit {
            putBoolean("intro", true)
        }
        val mainIntent = Intent(this@IntroActivity, MainActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already on the back stack and removes the
        // activities above it. finish() drops this screen so Back does not return to the intro.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(mainIntent)
        finish()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Forwarding the result to Nammu is what delivers it to permissionCallback; without this
        // call neither of its branches would run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)
        // Every slide fragment must implement PagerNumber or this cast throws; the value 2 matches
        // the index given to the third slide in onCreate. The request is made when either fine or
        // coarse location is missing, and it always asks for fine location.
        if (newFragment != null && (newFragment as PagerNumber).pageNumber == 2) {
            // 2 is last index in intro, so permission asking happens after explanation
            if (!Nammu.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !Nammu.checkPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Nammu.askForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    permissionCallback)
            }
        }
    }

    /**
     * Lets onSlideChanged read which slide is showing without knowing the fragment's concrete
     * type.
     */
    interface PagerNumber {
        val pageNumber: Int
    }

    companion object {
        private val TAG: String = IntroActivity::class.java.simpleName
    }
}
