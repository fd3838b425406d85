/*
 * Keeps the splash screen up until base data and then all stations have loaded, and then opens
 * either the main screen or a single station screen. onCreate builds a retry dialog, reads the
 * launch extras and starts location updates. Each onResume runs fetchBaseData, whose success
 * chains into fetchStations. A failure in either step shows the dialog, and its retry button
 * restarts the chain from base data. All subscriptions share one CompositeDisposable, which
 * onPause clears.
 */
package pl.tajchert.canary.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.core.app.TaskStackBuilder
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.databinding.ActivitySplashBinding
import timber.log.Timber

class SplashActivity : ThemedActivityBase() {
    /**
     * Each dependency is resolved from Koin on its first .value access, and SYNCHRONIZED keeps
     * that to one instance even if several threads touch it.
     */
    private val repositoryStations: Lazy<RepositoryStations> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { 
        get() 
    }
    private val repositoryBaseData: Lazy<RepositoryBaseData> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { 
        get() 
    }
    private val googleApiProvider: Lazy<GoogleApiProvider> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { 
        get() 
    }
    private val inAppProvider: Lazy<InAppProvider> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { 
        get() 
    }
    /**
     * Kept from the launch intent so that openStationScreen can later copy the station id out of
     * it.
     */
    private var extras: Bundle? = null
    private var dialog: MaterialDialog? = null
    private var binding: ActivitySplashBinding? = null
    /**
     * Set from the "navigate" extra. The value "station_notif" selects the station screen, and any
     * other value or null selects the main screen.
     */
    private var navigateTarget: String? = null
    /**
     * Shared by both fetch steps, so clearing it cancels whichever step is still in flight.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The platform calls this overload only for activities declared with persistableMode
     * persistAcrossReboots. The single-argument onCreate runs in every case, so location is started
     * there; MainActivity starts the in-app connection.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        inAppProvider.value.connectAndFetch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        themeProvider.setNavigationBarColor(window, this)
        // The dialog cannot be cancelled, so the user has to choose between retrying the whole
        // load and closing the activity.
        dialog = MaterialDialog(this).apply {
            message(R.string.error_no_internet_initial_data)
            positiveButton(R.string.retry) {
                fetchBaseData()
            }
            negativeButton(R.string.close) {
                finish()
            }
            cancelable(false)
        }
        // Reset before the extras are read, so a launch without "navigate" always falls back to
        // the main screen.
        navigateTarget = null
        extras = intent.extras
        intent.extras?.let { bundle ->
            if (bundle.containsKey("navigate")) {
                navigateTarget = bundle.getString("navigate")
            }
        }
        googleApiProvider.value.fetchLastLocation()
        googleApiProvider.value.startLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        // Cancelling here stops a late result from navigating or showing the dialog while the
        // activity is paused. onResume starts the load again.
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The load restarts from base data on every resume, including the first one after
        // onCreate.
        fetchBaseData()
    }

    override fun onStop() {
        dialog?.dismiss()
        super.onStop()
    }

    private fun fetchBaseData() {
        // Dropping earlier subscriptions first means a retry or resume never leaves two load
        // chains running side by side.
        disposables.clear()
        disposables.add(repositoryBaseData.value.baseDataObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stations are requested only after base data emits, and one request is made for
                // each item it emits.
                disposables.add(fetchStations())
            }, { error ->
                Timber.d(error, "No internet on splash base data")
                dialog?.show()
            }))
    }

    /**
     * The Disposable is returned so that the caller can track it in disposables.
     */
    private fun fetchStations(): Disposable = repositoryStations.value.getAllStations()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // For example, "station_notif" opens StationActivity, "other" opens MainActivity, and
            // a missing extra also opens MainActivity.
            navigateTarget?.let { target ->
                when (target) {
                    "station_notif" -> openStationScreen()
                    else -> openMainScreen()
                }
            } ?: openMainScreen()
        }, { error ->
            Timber.d(error, "No internet on splash stations")
            dialog?.show()
        })

    private fun openMainScreen() {
        Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            
            startActivity(this)
            // Finishing removes the splash screen, so Back does not return to it.
            finish()
        }
    }

    private fun openStationScreen() {
        Intent(this, StationActivity::class.java).apply {
            // The id is copied as a Long only when the key is present. Otherwise StationActivity
            // starts with no "stationid" extra.
            this@SplashActivity.extras?.let { bundle ->
                if (bundle.containsKey("stationid")) {
                    putExtra("stationid", bundle.getLong("stationid"))
                }
            }
            // Building the parent stack puts the declared parent of StationActivity underneath it,
            // so Back goes to that parent instead of leaving the app.
            TaskStackBuilder.create(this@SplashActivity)
                .addParentStack(StationActivity::class.java)
                .addNextIntent(this)
                .startActivities()
            finish()
        }
    }
}
