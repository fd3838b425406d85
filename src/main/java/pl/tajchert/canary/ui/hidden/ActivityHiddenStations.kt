/*
 * Shows the list of hidden stations in a RecyclerView, with an up button in the toolbar. The
 * adapter starts empty and is filled from RepositoryHiddenStations on every onResume. While the
 * activity is started, it also takes fresh lists from EventRefreshHiddenStations posted on the
 * default EventBus. Both paths replace the whole list through updateStations.
 */
package pl.tajchert.canary.ui.hidden

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import pl.tajchert.canary.data.events.EventRefreshHiddenStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.databinding.ActivityHiddenStationsBinding
import pl.tajchert.canary.ui.activity.ThemedActivityBase
import pl.tajchert.canary.ui.hidden.adapter.AdapterHiddenStations

class ActivityHiddenStations : ThemedActivityBase() {

    private var binding: ActivityHiddenStationsBinding? = null
    private val repository: RepositoryHiddenStations by inject()
    private lateinit var adapterHiddenStations: AdapterHiddenStations

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHiddenStationsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        adapterHiddenStations = AdapterHiddenStations(ArrayList(), this)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.adapter = adapterHiddenStations
        binding!!.recyclerView.setHasFixedSize(true)
        themeProvider.setNavigationBarColor(window, this)

        FirebaseCrashlytics.getInstance().log("navigation: Open Hidden Stations")
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Replaces the list reference and redraws all rows, since the adapter gets no per-item change
     * information.
     */
    private fun updateStations(stations: List<StationHidden>) {
        adapterHiddenStations.hiddenStations = stations
        adapterHiddenStations.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events posted while the activity is
        // stopped are not delivered here. onResume covers that gap by reading the repository
        // again.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEventRefreshHidden(event: EventRefreshHiddenStations) {
        updateStations(event.stationHiddens)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        updateStations(repository.getStationsHidden())
    }
}
