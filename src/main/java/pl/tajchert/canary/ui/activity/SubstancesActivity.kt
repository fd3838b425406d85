/*
 * Lists the sensor entries returned by SensorInfo.getSensors in a vertical RecyclerView and logs
 * the visit with Crashlytics and analytics. onCreate sets up the binding, toolbar and adapter, and
 * onDestroy releases the binding. The toolbar's up arrow behaves like back.
 */
package pl.tajchert.canary.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import org.koin.android.ext.android.inject
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.local.SensorInfo
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.databinding.ActivitySubstancesBinding
import pl.tajchert.canary.ui.AdapterSensorInfo
import pl.tajchert.canary.ui.SpacesItemDecoration

class SubstancesActivity : ThemedActivityBase() {

    private val repositoryBaseData: RepositoryBaseData by inject()
    private val analyticsProvider: AnalyticsProvider by inject()

    /**
     * Created in onCreate together with the injected repository, and kept nullable like the
     * binding.
     */
    private var adapter: AdapterSensorInfo? = null
    private var binding: ActivitySubstancesBinding? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubstancesBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The layout manager is set before the adapter is attached, so the list can lay out as
        // soon as it has data.
        binding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdapterSensorInfo(this, repositoryBaseData)
        // The items are loaded once and are not refreshed later.
        adapter!!.setItems(SensorInfo.getSensors(this))

        // The gap is given as 6dp and converted to pixels; toInt truncates any fraction, so 15.75
        // becomes 15.
        binding!!.recyclerView.addItemDecoration(SpacesItemDecoration(CommonTools.dpToPx(6f, this).toInt()))
        binding!!.recyclerView.adapter = adapter

        // Tells RecyclerView that changes to its content do not change its own size.
        binding!!.recyclerView.setHasFixedSize(true)
        // Forces a full rebind after the adapter is attached, since its items were set before it
        // was attached.
        adapter!!.notifyDataSetChanged()

        FirebaseCrashlytics.getInstance().log("navigation: Open Substances")
        analyticsProvider.screenBuilderTracker("Substances")
        themeProvider.setNavigationBarColor(window, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Handles the home id sent by the up arrow; other menu items fall through to the
        // superclass.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    }
}
