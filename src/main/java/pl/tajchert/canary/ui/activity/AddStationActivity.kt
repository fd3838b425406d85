/*
 * Shows a searchable list of stations ordered against the last stored location, and reloads it
 * whenever the search text changes or the screen resumes. Each reload clears the adapter, shows
 * the progress bar, and runs the repository search on an IO thread with results delivered on the
 * main thread. The subscription goes into pauseDisposables, so onPause cancels it. Location
 * updates run only between onResume and onPause. The search text survives recreation through the
 * saved-state bundle, and the shouldReturnResult extra sets both the adapter flag and what Up
 * does.
 */
package pl.tajchert.canary.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.mikepenz.iconics.utils.wrapByIconics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventNoInternet
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.databinding.ActivityAddStationBinding
import pl.tajchert.canary.ui.AdapterStations

class AddStationActivity : ThemedActivityBase(), MaterialSearchView.OnQueryTextListener {
    private var binding: ActivityAddStationBinding? = null

    private lateinit var adapterStations: AdapterStations
    /**
     * Read once from the launching intent in onCreate. When true, Up ends the screen with
     * RESULT_CANCELED and the adapter is built with false.
     */
    private var shouldReturnResult: Boolean = false
    private var searchText: String = ""
    private var destroyDisposables = CompositeDisposable()
    /**
     * Holds the running search, so onPause can cancel it.
     */
    private var pauseDisposables = CompositeDisposable()

    private val analyticsProvider: AnalyticsProvider by inject()
    private val repositoryStations: RepositoryStations by inject()
    private val locationProvider: LocationProvider by inject()
    private val googleApiProvider: GoogleApiProvider by inject()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    override fun onQueryTextChange(newText: String): Boolean {
        searchText = newText
        updateStationList()
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        searchText = query
        updateStationList()
        return true
    }

    /**
     * Checks last known location and then sorts stations based on how close to it they are and match with search query
     */
    private fun updateStationList() {
        binding?.addStationsProgress?.visibility = View.VISIBLE
        // Emptying the adapter first matters because results are appended with addAll. Without it,
        // a new search would stack onto the old list.
        adapterStations.stations.clear()
        adapterStations.notifyDataSetChanged()

        pauseDisposables.add(
                repositoryStations
                        .fullTextSearchAndSorted(locationProvider.lastLocationStored, searchText)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate { hideLoadingIndicator() }
                        .subscribe({ stations ->
                            adapterStations.stations.addAll(stations)
                            adapterStations.notifyDataSetChanged()
                        }, {
                            // Every search error, whatever its cause, is reported with the same
                            // no-internet message.
                            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
                        })
        )
    }

    private fun hideLoadingIndicator() {
        binding?.addStationsProgress?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is kept in a field so other callbacks can reach the views. It is nulled in
        // onDestroy, which is why most uses go through ?.
        val binding = ActivityAddStationBinding.inflate(layoutInflater).also { this.binding = it }
        setContentView(binding.root)
        // Registration here pairs with the unregister in onDestroy, so events reach the activity
        // for its whole lifetime.
        EventBus.getDefault().register(this)

        binding.searchView.setOnQueryTextListener(this)
        setSupportActionBar(binding.toolbarAddStation)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The restored text is not applied here. The first updateStationList call in onResume
        // picks it up.
        if (savedInstanceState != null && savedInstanceState.containsKey("searchText")) {
            searchText = savedInstanceState.getString("searchText")!!
        }

        if (intent != null && intent.hasExtra("shouldReturnResult")) {
            shouldReturnResult = intent.getBooleanExtra("shouldReturnResult", false)
        }
        binding.addStationsList.setLayoutManager(LinearLayoutManager(this))
        // The adapter must be built after shouldReturnResult is read, because its second argument
        // depends on it.
        adapterStations = AdapterStations(this, !shouldReturnResult)
        binding.addStationsList.setAdapter(adapterStations)
        binding.addStationsList.setHasFixedSize(true)

        FirebaseCrashlytics.getInstance().log("navigation: Open Add Station")
        analyticsProvider.screenBuilderTracker("AddStation")

        themeProvider.setNavigationBarColor(this.window, this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_station, menu)
        val item = menu.findItem(R.id.action_search)
        // The menu is created after onCreate has set the binding, so the non-null assertion holds
        // while the activity is alive.
        binding!!.searchView.setMenuItem(item)
        return true
    }

    override fun onDestroy() {
        destroyDisposables.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        this.binding = null
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventNoInternet) {
        // Hides the spinner so a failed load doesn't leave it running.
        binding?.addStationsProgress?.visibility = View.GONE
        Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (shouldReturnResult) {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            } else {
                onBackPressed()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        //stop location updates
        googleApiProvider.stopLocationUpdates()
        // clear() cancels the search but keeps the container usable, so onResume can add a new
        // one. A disposed container would dispose anything added to it straight away.
        pauseDisposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        googleApiProvider.startLocationUpdates()
        // Reloads on every resume, so the list reflects the current search text and stored
        // location.
        updateStationList()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read back in onCreate.
        outState.putString("searchText", searchText)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private val TAG = AddStationActivity::class.java.simpleName
    }
}
