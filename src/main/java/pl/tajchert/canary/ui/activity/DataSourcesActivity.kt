/*
 * Lets the user turn each of nine air-quality data sources on or off, storing each choice as a
 * boolean in the app's shared preferences and posting sticky events so the map and
 * favourite-station screens reload. onCreate inflates the binding, sets up the toolbar and wires
 * each source's switch and surrounding row to handlers, and onResume then sets every switch from
 * CommonTools. A tap on a switch reads the switch's already-flipped state, while a tap on the row
 * flips the switch itself. Both paths end in a per-source setter that writes one preference key
 * and then calls notifyDataChanged.
 */
package pl.tajchert.canary.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import org.greenrobot.eventbus.EventBus
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.databinding.ActivityDataSourcesBinding

class DataSourcesActivity : ThemedActivityBase() {
    /**
     * Assigned in onCreate and read with !! by every other method, so those methods must only run
     * after onCreate has set it.
     */
    private var binding: ActivityDataSourcesBinding? = null

    /**
     * Wraps the base context with the Iconics wrapper before the activity attaches, so views
     * inflated later through this context can render icon markup.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflatedBinding = ActivityDataSourcesBinding.inflate(layoutInflater)
        binding = inflatedBinding
        setContentView(inflatedBinding.root)

        setSupportActionBar(inflatedBinding.toolbar)
        // The !! holds only because setSupportActionBar ran on the line before; the up arrow
        // enabled here reaches onOptionsItemSelected as android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        bindClickListeners()
        // Leaves a breadcrumb in Crashlytics so crash reports show that this screen was opened.
        FirebaseCrashlytics.getInstance().log("navigation: Open Data Sources")

        themeProvider.setNavigationBarColor(window, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like the back button and closes the screen; returning true
                // marks the item as handled.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume rather than only in onCreate, so the switches match stored values each
        // time the screen comes back to the front. Setting isChecked in code does not fire the
        // click listeners, so this step writes no preferences and posts no events.
        refreshSwitches()
    }

    private fun refreshSwitches() {
        val binding = binding!!
        binding.switchLook.isChecked = CommonTools.isLooko2Enabled()
        binding.switchSyngeos.isChecked = CommonTools.isSyngeosEnabled()
        binding.switchPerfectAir.isChecked = CommonTools.isPerfectAirEnabled()
        binding.switchLuftdaten.isChecked = CommonTools.isLuftdatenEnabled()
        binding.switchSmogtok.isChecked = CommonTools.isSmogtokEnabled()
        binding.switchGios.isChecked = CommonTools.isGiosEnabled()
        binding.switchBleBox.isChecked = CommonTools.isBleboxEnabled()
        binding.switchBeskid.isChecked = CommonTools.isBeskidEnabled()
        binding.switchSignomix.isChecked = CommonTools.isSignomixEnabled()
    }

    /**
     * Each source gets two listeners: the switch's own click handler and a handler on its row that
     * toggles the switch. Both lead to the same setter.
     */
    private fun bindClickListeners() {
        val binding = binding!!
        binding.switchGios.setOnClickListener { view: View -> onGiosClicked(view) }
        binding.giosSourceLayout.setOnClickListener { view: View -> toggleGios(view) }
        binding.switchBleBox.setOnClickListener { view: View -> onBleboxClicked(view) }
        binding.bleBoxSourceLayout.setOnClickListener { view: View -> toggleBlebox(view) }
        binding.switchLook.setOnClickListener { view: View -> onLooko2Clicked(view) }
        binding.lookSourceLayout.setOnClickListener { view: View -> toggleLooko2(view) }
        binding.switchSyngeos.setOnClickListener { view: View -> onSyngeosClicked(view) }
        binding.syngeosSourceLayout.setOnClickListener { view: View -> toggleSyngeos(view) }
        binding.switchLuftdaten.setOnClickListener { view: View -> onLuftdatenClicked(view) }
        binding.luftdatenSourceLayout.setOnClickListener { view: View -> toggleLuftdaten(view) }
        binding.switchPerfectAir.setOnClickListener { view: View -> onPerfectAirClicked(view) }
        binding.perfectAirSourceLayout.setOnClickListener { view: View -> togglePerfectAir(view) }
        binding.switchBeskid.setOnClickListener { view: View -> onBeskidClicked(view) }
        binding.beskidSourceLayout.setOnClickListener { view: View -> toggleBeskid(view) }
        binding.switchSignomix.setOnClickListener { view: View -> onSignomixClicked(view) }
        binding.signomixSourceLayout.setOnClickListener { view: View -> toggleSignomix(view) }
        binding.switchSmogtok.setOnClickListener { view: View -> onSmogtokClicked(view) }
        binding.smogtokSourceLayout.setOnClickListener { view: View -> toggleSmogtok(view) }
    }

    /**
     * When a switch's click listener runs, the switch has already toggled, so isChecked is the new
     * state. For example, tapping an off switch gives isChecked true, and "use_gios" is stored as
     * true.
     */
    private fun onGiosClicked(view: View) {
        setGiosEnabled(binding!!.switchGios.isChecked)
    }

    /**
     * A row tap leaves the switch unchanged, so the new state is the negation of its current
     * value. That value is written back to the switch so the screen matches what is stored. For
     * example, a switch that is on gives enabled false, so the switch is unchecked and "use_gios"
     * is stored as false.
     */
    private fun toggleGios(view: View) {
        val enabled = !binding!!.switchGios.isChecked
        binding!!.switchGios.isChecked = enabled
        setGiosEnabled(enabled)
    }

    /**
     * The PerfectAir, Beskid, Signomix, Smogtok, BleBox, Looko2, Syngeos and Luftdaten pairs below
     * follow the same pattern as the Gios pair, each with its own switch and key.
     */
    private fun onPerfectAirClicked(view: View) {
        setPerfectAirEnabled(binding!!.switchPerfectAir.isChecked)
    }

    private fun togglePerfectAir(view: View) {
        val enabled = !binding!!.switchPerfectAir.isChecked
        binding!!.switchPerfectAir.isChecked = enabled
        setPerfectAirEnabled(enabled)
    }

    private fun onBeskidClicked(view: View) {
        setBeskidEnabled(binding!!.switchBeskid.isChecked)
    }

    private fun toggleBeskid(view: View) {
        val enabled = !binding!!.switchBeskid.isChecked
        binding!!.switchBeskid.isChecked = enabled
        setBeskidEnabled(enabled)
    }

    private fun onSignomixClicked(view: View) {
        setSignomixEnabled(binding!!.switchSignomix.isChecked)
    }

    private fun toggleSignomix(view: View) {
        val enabled = !binding!!.switchSignomix.isChecked
        binding!!.switchSignomix.isChecked = enabled
        setSignomixEnabled(enabled)
    }

    private fun onSmogtokClicked(view: View) {
        setSmogtokEnabled(binding!!.switchSmogtok.isChecked)
    }

    private fun toggleSmogtok(view: View) {
        val enabled = !binding!!.switchSmogtok.isChecked
        binding!!.switchSmogtok.isChecked = enabled
        setSmogtokEnabled(enabled)
    }

    private fun onBleboxClicked(view: View) {
        setBleboxEnabled(binding!!.switchBleBox.isChecked)
    }

    private fun toggleBlebox(view: View) {
        val enabled = !binding!!.switchBleBox.isChecked
        binding!!.switchBleBox.isChecked = enabled
        setBleboxEnabled(enabled)
    }

    private fun onLooko2Clicked(view: View) {
        setLooko2Enabled(binding!!.switchLook.isChecked)
    }

    /**
     * The Looko2 source uses the switchLook and lookSourceLayout views but stores under the
     * "use_looko2" key.
     */
    private fun toggleLooko2(view: View) {
        val enabled = !binding!!.switchLook.isChecked
        binding!!.switchLook.isChecked = enabled
        setLooko2Enabled(enabled)
    }

    private fun onSyngeosClicked(view: View) {
        setSyngeosEnabled(binding!!.switchSyngeos.isChecked)
    }

    private fun toggleSyngeos(view: View) {
        val enabled = !binding!!.switchSyngeos.isChecked
        binding!!.switchSyngeos.isChecked = enabled
        setSyngeosEnabled(enabled)
    }

    private fun onLuftdatenClicked(view: View) {
        setLuftdatenEnabled(binding!!.switchLuftdaten.isChecked)
    }

    private fun toggleLuftdaten(view: View) {
        val enabled = !binding!!.switchLuftdaten.isChecked
        binding!!.switchLuftdaten.isChecked = enabled
        setLuftdatenEnabled(enabled)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the refresh posted right after can already read the new value. The write happens even when
     * the value is unchanged, so every tap posts refresh events.
     */
    private fun setGiosEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_gios", enabled).apply()
        notifyDataChanged()
    }

    private fun setPerfectAirEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_perfectair", enabled).apply()
        notifyDataChanged()
    }

    private fun setBeskidEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_beskid", enabled).apply()
        notifyDataChanged()
    }

    private fun setSignomixEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_signomix", enabled).apply()
        notifyDataChanged()
    }

    private fun setSmogtokEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_smogtok", enabled).apply()
        notifyDataChanged()
    }

    private fun setBleboxEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_blebox", enabled).apply()
        notifyDataChanged()
    }

    private fun setLooko2Enabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_looko2", enabled).apply()
        notifyDataChanged()
    }

    private fun setSyngeosEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_syngeos", enabled).apply()
        notifyDataChanged()
    }

    private fun setLuftdatenEnabled(enabled: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("use_luftdaten", enabled).apply()
        notifyDataChanged()
    }

    /**
     * Sticky posting keeps the latest event of each type, so a subscriber that registers later
     * still receives it. Repeated toggles replace the stored event instead of queueing more of
     * them. Both the map and the favourite-station events are posted after any single source
     * changes.
     */
    private fun notifyDataChanged() {
        EventBus.getDefault().postSticky(EventRefreshMap(true))
        EventBus.getDefault().postSticky(EventRefreshFavouritesStations())
    }
}
