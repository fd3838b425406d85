/*
 * Hosts the app's main screen: a toolbar with a side drawer, a bottom navigation bar that swaps
 * three cached fragments into one container, and toolbar actions that change with the shown
 * fragment. onCreate builds the views and the drawer, registers with EventBus and picks the start
 * screen from saved state, the first-run flag or launch extras. Drawer clicks open other
 * activities or web pages, while bottom navigation and Back go through showHome, showCityRanking
 * and showMap. The options menu is kept in a field so those methods can toggle its add-station and
 * filter items. The filter action loads all stations and opens a dialog that stores per-source map
 * flags in shared preferences and posts a map refresh event.
 */
package pl.tajchert.canary.ui.activity

import android.Manifest
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.utils.wrapByIconics
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.iconics.iconicsIcon
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.util.addItems
import com.mikepenz.materialdrawer.util.getDrawerItem
import com.mikepenz.materialdrawer.util.updateItem
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.events.EventPatron
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.events.EventThemeChanged
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryDynamoDb
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.databinding.ActivityMainBinding
import pl.tajchert.canary.databinding.DialogMapSourceBinding
import pl.tajchert.canary.ui.modelview.MapFragment
import pl.tajchert.canary.ui.widget.StationWidget
import pl.tajchert.canary.ui.widget.jobs.JobWidgetUpdate
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

class MainActivity : ThemedActivityBase(), BottomNavigationView.OnNavigationItemSelectedListener, PermissionCallback {
    /**
     * Koin resolves each injected dependency lazily, on first access rather than at construction.
     */
    private val inAppProvider: InAppProvider by inject()
    private val localSettings: RepositoryLocalSettings by inject()
    private val stationsRepository: RepositoryStations by inject()
    private val locationProvider: LocationProvider by inject()
    private val googleApiProvider: GoogleApiProvider by inject()
    private val analyticsProvider: AnalyticsProvider by inject()
    private val dynamoDbRepository: RepositoryDynamoDb by inject()
    private val preferences: SharedPreferences by inject()

    /**
     * Set in onCreate and cleared at the end of onDestroy; the many non-null assertions below rely
     * on being called between those two points.
     */
    private var binding: ActivityMainBinding? = null
    private lateinit var headerView: AccountHeaderView
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    /**
     * Stays null until onCreateOptionsMenu runs, so the menu-visibility helpers do nothing before
     * then.
     */
    private var optionsMenu: Menu? = null

    /**
     * Fragments are created on first use and reused on later tab switches; onDestroy drops all
     * references.
     */
    private var forecastFragment: Fragment? = null
    private var cityFragment: Fragment? = null
    private var homeFragment: Fragment? = null
    private var mapFragment: Fragment? = null
    private var cachedFragment: Fragment? = null


    /**
     * Rebuilds the patron drawer entry with text chosen by the current patron status, always under
     * identifier 10, so the click handler treats both variants the same. It runs during drawer
     * setup and again whenever an EventPatron arrives.
     */
    private fun updatePatronItem() {
        val slider = binding!!.slider
        val item = if (inAppProvider.isPatron()) {
            PrimaryDrawerItem().apply {
                nameRes = R.string.drawer_patron_done
                iconicsIcon = GoogleMaterial.Icon.gmd_card_giftcard
                isSelectable = false
                identifier = 10
            }
        } else {
            PrimaryDrawerItem().apply {
                nameRes = R.string.drawer_patron
                iconicsIcon = GoogleMaterial.Icon.gmd_card_giftcard
                isSelectable = false
                identifier = 10
            }
        }
        // Replaces only the previous patron entry; the first call adds it at the top of the slider.
        if (slider.getDrawerItem(10) != null) slider.updateItem(item) else slider.addItems(item)
    }


    /**
     * Builds the account header and all drawer items, then wires the click handler. Items appear
     * in the order they are added: patron, pollutants, about, suggestions, item 11, a divider, the
     * expandable maps group, another divider, and settings. The numeric identifiers are the only
     * link between an item and its branch in the click handler, so they must stay unique and
     * match.
     */
    private fun initDrawer(savedInstanceState: Bundle?) {
        // The when is used as an expression, so it must cover every CustomTheme value; adding a
        // theme forces a branch here.
        val headerColor = when (themeProvider.getCurrentTheme()) {
            CustomTheme.NORMAL, CustomTheme.DAY_NIGH, CustomTheme.DARK_MODE_SYSTEM -> R.color.theme_normal_background_toolbar
            CustomTheme.DARK_MODE_AMOLED -> R.color.theme_dark_amoled_background_toolbar
        }
        // Header state is restored from savedInstanceState, and it shows a single fixed profile
        // whose image cannot be clicked.
        headerView = AccountHeaderView(this).apply {
            attachToSliderView(binding!!.slider)
            withSavedInstance(savedInstanceState)
            profiles = mutableListOf<IProfile>(ProfileDrawerItem().apply {
                iconRes = R.drawable.art_icon
            })
            selectionListEnabled = false
            profileImagesClickable = false
            profileImagesVisible = true
            headerBackground = ImageHolder(headerColor)
        }
        // Puts the patron item at the top of the slider; the other items follow.
        updatePatronItem()
        binding!!.slider.apply {
            addItems(
                    PrimaryDrawerItem().apply {
                        nameRes = R.string.drawer_pollutants
                        iconicsIcon = GoogleMaterial.Icon.gmd_filter_drama
                        isSelectable = false
                        identifier = 3
                    },
                    PrimaryDrawerItem().apply {
                        nameRes = R.string.drawer_about
                        iconicsIcon = GoogleMaterial.Icon.gmd_help_outline
                        isSelectable = false
                        identifier = 4
                    },
                    PrimaryDrawerItem().apply {
                        nameRes = R.string.drawer_feature_suggestion
                        iconicsIcon = CommunityMaterial.Icon2.cmd_lightbulb_on_outline
                        isSelectable = false
                        identifier = 9
                    }
            )
        }
        binding!!.slider.apply {
            addItems(
                    PrimaryDrawerItem().apply {
                        nameRes = R.string.drawer_google_asystent
                        iconicsIcon = CommunityMaterial.Icon3.cmd_microphone
                        isSelectable = false
                        identifier = 11
                    }
            )
        }
        binding!!.slider.apply {
            addItems(
                            DividerDrawerItem(),
                            ExpandableDrawerItem().apply {
                                // The three sub-items carry identifiers 5, 7 and 8 and are reached
                                // only by expanding this group, which has no identifier of its own
                                // and so matches no branch in the click handler.
                                subItems = mutableListOf(
                                        PrimaryDrawerItem().apply {
                                            nameRes = R.string.drawer_map_a_link
                                            iconicsIcon = CommunityMaterial.Icon.cmd_checkbox_blank_circle
                                            isSelectable = false
                                            identifier = 5
                                        },
                                        PrimaryDrawerItem().apply {
                                            nameRes = R.string.drawer_map_dabrowa_link
                                            iconicsIcon = CommunityMaterial.Icon.cmd_checkbox_blank_circle
                                            isSelectable = false
                                            identifier = 7
                                        },
                                        PrimaryDrawerItem().apply {
                                            nameRes = R.string.drawer_map_jastrzebie_zdroj_link
                                            iconicsIcon = CommunityMaterial.Icon.cmd_checkbox_blank_circle
                                            isSelectable = false
                                            identifier = 8
                                        }
                                )
                            }.apply {
                                nameRes = R.string.drawer_maps_online
                                isSelectable = false
                            },
                            DividerDrawerItem(),
                            PrimaryDrawerItem().apply {
                                nameRes = R.string.drawer_settings
                                iconicsIcon = GoogleMaterial.Icon.gmd_settings
                                isSelectable = false
                                identifier = 2
                            }
            )
            // -1 leaves every item unselected, which fits since all items are non-selectable and
            // only launch actions.
            selectedItemPosition = -1
            // Restored after all items are added, so the saved state has the items it refers to.
            setSavedInstance(savedInstanceState)
            // Each identifier logs an analytics event where needed and then starts an activity or
            // opens a URL in a custom tab that uses the current theme. The handler returns false,
            // so the click is not reported as consumed.
            onDrawerItemClickListener = { _, drawerItem, _ ->
                when (drawerItem.identifier) {
                    2L -> startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
                    3L -> startActivity(Intent(this@MainActivity, SubstancesActivity::class.java))
                    4L -> startActivity(Intent(this@MainActivity, AboutActivity::class.java))
                    5L -> {
                        analyticsProvider.logEventFirebase("map_external_airly", null)
                        //Open the map at the last stored location unless it is still the default one
                        val url = if (locationProvider.lastLocationStored.latitude == LocationProvider.LOCATION_LAT_DEFAULT.toDouble()) {
                            "https://airly.org/map/"
                        } else {
                            "https://airly.org/map/#" +
                                    "latitude=" + locationProvider.lastLocationStored.latitude +
                                    "&longitude=" + locationProvider.lastLocationStored.longitude

                        }
                        CommonTools.openUrlInCustomTab(this@MainActivity, url, themeProvider.getCurrentTheme())
                    }
                    7L -> {
                        analyticsProvider.logEventFirebase("map_external_dabrowa", null)
                        val url = "https://atmopolis.pl/luma/dabrowa/public/mobile/"
                        CommonTools.openUrlInCustomTab(this@MainActivity, url, themeProvider.getCurrentTheme())
                    }
                    8L -> {
                        analyticsProvider.logEventFirebase("map_external_zdroj", null)
                        val url = "https://atmopolis.pl/luma/jastrzebie-zdroj/public/mobile/"
                        CommonTools.openUrlInCustomTab(this@MainActivity, url, themeProvider.getCurrentTheme())
                    }
                    9L -> {
                        analyticsProvider.logEventFirebase("idea_board", null)

                        CommonTools.openUrlInCustomTab(this@MainActivity, "https://ideas-board.example/", themeProvider.getCurrentTheme())
                    }
                    10L -> {
                        analyticsProvider.logEventFirebase("sponsor_screen_menu", null)
                        startActivity(Intent(this@MainActivity, SponsorActivity::class.java))
                    }
                    11L -> {
                        analyticsProvider.logEventFirebase("google_asystent", null)
                        val url = "https://assistant.google.com/services/a/uid/YOUR_ASSISTANT_APP_ID"
                        CommonTools.openUrlInCustomTab(this@MainActivity, url, themeProvider.getCurrentTheme())
                    }
                }
                false
            }
        }
    }

    /**
     * Wraps the base context with Iconics so icon-font references in inflated views can be
     * resolved.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    /**
     * The drawer toggle must be told about configuration changes so its indicator stays correct,
     * for example after rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDrawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Order matters here. The binding must exist before the toolbar, toggle and drawer use it. The
     * drawer must be built before registering with EventBus, because a sticky EventPatron is
     * delivered at registration and updates the drawer's patron item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding!!.drawerLayout)
        setSupportActionBar(binding!!.toolbar)
        // Starts the in-app purchase connection early; onResume later calls checkPurchases on the
        // same provider.
        inAppProvider.connectAndFetch()
        actionBarDrawerToggle =
                ActionBarDrawerToggle(this, binding!!.drawerLayout, binding!!.toolbar, R.string.material_drawer_open, R.string.material_drawer_close)
        supportActionBar!!.title = getString(R.string.app_name)

        //Elements
        binding!!.bottomNavigationView.setOnNavigationItemSelectedListener(this)

        //Drawer
        initDrawer(savedInstanceState)
        //Subscribe events
        EventBus.getDefault().register(this)
        //Open proper menu
        if (savedInstanceState == null) {
            // Only on a fresh start. Setting the selected id fires onNavigationItemSelected, which
            // shows the home fragment. After recreation, the fragment manager restores the
            // previous fragment instead.
            binding!!.bottomNavigationView.selectedItemId = R.id.action_home
        }

        //Track screen views
        analyticsProvider.screenBuilderTracker("MainActivity")
        //Check is app opened first time - in this case show onboarding
        if (!preferences.getBoolean("intro", false)) {
            // On first run the intro screen replaces this activity. The code below still runs for
            // this instance before it finishes.
            val intent = Intent(this, IntroActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            // When background alerts are enabled, Android 13 and later first request the
            // notification permission, and the nearest-station check is scheduled either way.
            if (localSettings.alertBackgroundEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Nammu.askForPermission(this, Manifest.permission.POST_NOTIFICATIONS, this)
                }
                SettingsActivity.scheduleNearestCheck(this)
            }
        }
        // Runs on every creation, including the first run that goes to the intro.
        updateAnalyticsUserProperties()
        Nammu.init(this)
        //Check if opened with a screen to show or a message
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("screen")) {
                val screenType: String? = intent.extras!!.getString("screen")
                if ("map" == screenType) {
                    binding!!.bottomNavigationView.selectedItemId = R.id.action_map
                    // The menu may not exist yet; onCreateOptionsMenu sets item visibility again
                    // from whichever fragment is in the container.
                    showFilterMenuItem()
                } else if ("forecast" != screenType) {
                    showAddStationMenuItem()
                }
            } else if (intent.extras!!.containsKey("messageTitle")) {
                val messageDialogIntent = Intent(this@MainActivity, MessageActivity::class.java)
                messageDialogIntent.putExtra("messageTitle", intent.extras!!.getString("messageTitle", ""))
                messageDialogIntent.putExtra("messageContent", intent.extras!!.getString("messageContent", ""))
                messageDialogIntent.putExtra("buttonText", intent.extras!!.getString("buttonText", ""))
                messageDialogIntent.putExtra("buttonUrl", intent.extras!!.getString("buttonUrl", ""))
                startActivity(messageDialogIntent)
            }
        }
        // Applied last, after the theme-dependent views are set up.
        themeProvider.setNavigationBarColor(window, this)
    }

    /**
     * Keeps the menu for the show/hide helpers and sets the initial visibility from the fragment
     * currently in the container. This covers tab changes that happened before the menu existed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_stations, menu)
        val fragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        if (fragment is MapFragment) {
            showFilterMenuItem()
        } else if (fragment is ForecastFragment) {
            hideMapMenuItems()
        } else {
            showAddStationMenuItem()
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Drops the fragment references and unregisters from EventBus before super.onDestroy. The
     * binding is cleared last, after the superclass teardown.
     */
    override fun onDestroy() {
        forecastFragment = null
        cityFragment = null
        homeFragment = null
        mapFragment = null
        cachedFragment = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        binding = null
    }

    /**
     * A theme change recreates the activity so the new theme applies from onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onEvent(event: EventThemeChanged) {
        recreate()
    }

    /**
     * Returns true for every id so the bottom bar marks the tapped item as selected; ids not
     * listed change nothing else.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_home -> showHome()
            R.id.action_city -> showCityRanking()
            R.id.action_map -> showMap()
        }
        return true
    }

    /**
     * The drawer toggle gets the first chance so the navigation icon opens and closes the drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        when (item.itemId) {
            // Stations are loaded on the IO scheduler and the dialog is shown on the main thread.
            // Any error, not only a network one, shows the no-internet toast.
            R.id.action_filter_map -> stationsRepository.getAllStations()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { stations: List<Station> -> showMapSourceDialog(stations) },
                            { Toast.makeText(this@MainActivity, this@MainActivity.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show() }
                    )
            R.id.action_add_station -> openAddStation()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Back from any fragment other than home returns to the home tab, so only the home screen lets
     * Back leave the activity. Setting the bar's selected id also fires onNavigationItemSelected,
     * and showHome is then called directly as well.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        if (fragment is MainHomeFragment) {
            super.onBackPressed()
        } else {
            binding?.bottomNavigationView?.selectedItemId = R.id.action_home
            showHome()
        }

    }

    /**
     * Pairs with startLocationUpdates in onResume, so location updates run only while the activity
     * is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        googleApiProvider.stopLocationUpdates()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actionBarDrawerToggle.syncState()
    }

    /**
     * Runs on every return to the foreground: it refreshes stale widgets, sets the toolbar icon by
     * patron status, and restarts location tracking and the purchase check.
     */
    override fun onResume() {
        super.onResume()
        //Refresh station widget when needed
        updateStationWidget()
        FirebaseCrashlytics.getInstance().log("navigation: Resume MainActivity")
        if (inAppProvider.isPatron()) {
            if (supportActionBar != null) {
                supportActionBar!!.setIcon(R.drawable.ic_action_kanarek_bird_yellow)
            }
        } else if (supportActionBar != null) {
            // A transparent drawable clears any patron icon set earlier, for example after the
            // status changes.
            supportActionBar!!.setIcon(ColorDrawable(resources.getColor(android.R.color.transparent)))
        }
        googleApiProvider.fetchLastLocation()
        googleApiProvider.startLocationUpdates()
        inAppProvider.checkPurchases()
    }

    /**
     * The header and slider states are chained into one bundle, the selected bottom tab id is
     * added under "bottom_id", and that bundle is passed to super.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        var bundle = headerView.saveInstanceState(outState)
        bundle = binding!!.slider.saveInstanceState(bundle)
        bundle.putInt("bottom_id", binding!!.bottomNavigationView.selectedItemId)
        super.onSaveInstanceState(bundle)
    }

    /**
     * Sticky, so a patron change posted while this activity was not registered is delivered at
     * registration. Removing the sticky event afterwards keeps it from being delivered again to
     * later registrations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(eventPatron: EventPatron) {
        updatePatronItem()
        EventBus.getDefault().removeStickyEvent(EventPatron::class.java)
    }

    /**
     * Creates the fragment once and reuses it. It logs a generic "bar_open" event with a category
     * and a tab-specific event, then replaces the container content under the tag "city".
     */
    private fun showCityRanking() {
        if (cityFragment == null) {
            cityFragment = CityRankingFragment.newInstance()
        }
        hideMapMenuItems()
        val bundle = Bundle()
        bundle.putString("category", "city")
        analyticsProvider.logEventFirebase("bar_open", bundle)
        analyticsProvider.logEventFirebase("bar_open_city", Bundle())
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, cityFragment!!, "city").commit()
    }

    /**
     * Same pattern as the city tab, but it shows the filter toolbar item and uses the tag "map".
     */
    private fun showMap() {
        if (mapFragment == null) {
            mapFragment = MapFragment.get()
        }
        showFilterMenuItem()
        val bundle = Bundle()
        bundle.putString("category", "map")
        analyticsProvider.logEventFirebase("bar_open", bundle)
        analyticsProvider.logEventFirebase("bar_open_map", Bundle())
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, mapFragment!!, "map").commit()
    }

    /**
     * The three helpers below set the two toolbar items to one of three states: both hidden (city
     * or forecast), filter only (map), or add-station only (home and default).
     */
    private fun hideMapMenuItems() {
        if (optionsMenu != null) {
            optionsMenu!!.findItem(R.id.action_add_station).isVisible = false
            optionsMenu!!.findItem(R.id.action_filter_map).isVisible = false
        }
    }

    private fun showFilterMenuItem() {
        if (optionsMenu != null) {
            optionsMenu!!.findItem(R.id.action_add_station).isVisible = false
            optionsMenu!!.findItem(R.id.action_filter_map).isVisible = true
        }
    }

    private fun showAddStationMenuItem() {
        if (optionsMenu != null) {
            optionsMenu!!.findItem(R.id.action_add_station).isVisible = true
            optionsMenu!!.findItem(R.id.action_filter_map).isVisible = false
        }
    }


    /**
     * The "lastRefresh" preference is set to 0, the earliest possible timestamp, only when the
     * home fragment is first created in this activity instance, not on later switches back to the
     * home tab.
     */
    private fun showHome() {
        if (homeFragment == null) {
            preferences.edit().putLong("lastRefresh", 0).apply()
            homeFragment = MainHomeFragment()
        }
        showAddStationMenuItem()
        val bundle = Bundle()
        bundle.putString("category", "stations")
        analyticsProvider.logEventFirebase("bar_open", bundle)
        analyticsProvider.logEventFirebase("bar_open_stations", Bundle())
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, homeFragment!!, "stations").commit()
    }

    /**
     * Publishes settings as analytics user properties and records the app open time. Location
     * permission is reported as "false" only when both fine and coarse location are denied.
     * Missing preferences fall back to the defaults written here, for example 100 for
     * "alert_level".
     */
    private fun updateAnalyticsUserProperties() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            analyticsProvider.setUserProperty("location_permission", "false")
        } else {
            analyticsProvider.setUserProperty("location_permission", "true")
        }

        analyticsProvider.setUserProperty("alert_level", preferences.getInt("alert_level", 100).toString())
        analyticsProvider.setUserProperty("alert_background", preferences.getBoolean("alert_background", true).toString())
        analyticsProvider.setUserProperty("nearby_card", preferences.getBoolean("nearby_card", true).toString())
        analyticsProvider.setUserProperty("time_card", preferences.getBoolean("time_card", true).toString())
        analyticsProvider.setUserProperty("sources", CommonTools.isLooko2Enabled().toString())
        analyticsProvider.setUserProperty("scale_polish", preferences.getBoolean("scale_polish", true).toString())
        analyticsProvider.setUserProperty("limit_polish", preferences.getBoolean("limit_polish", true).toString())

        // The property name differs from the preference key it reads,
        // "alarm_schedule_time_seconds".
        analyticsProvider.setUserProperty("alarm_schedule_time_sec", preferences.getInt("alarm_schedule_time_seconds", 100).toString())

        preferences.edit().putLong("app_open_time", System.currentTimeMillis()).apply()
        //Update AWS
        if (CommonTools.isNetworkConnected(this)) {
            dynamoDbRepository.saveTokenTable(analyticsProvider.updateUserDataTableAws())
        }
    }

    /**
     * Counts the stations per source and builds a non-cancelable dialog with one checkbox per
     * source. It shows the total and per-source counts, and pre-checks each box from its stored
     * preference.
     */
    private fun showMapSourceDialog(stationList: List<Station>) {
        val dialog = Dialog(this)
        val dialogViewBinding = DialogMapSourceBinding.inflate(layoutInflater)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogViewBinding.root)
        dialog.setCancelable(false)
        val gios = CommonTools.countGiosStations(stationList)
        val airly = CommonTools.countAirlyStations(stationList)
        val looko2 = CommonTools.countLooko2Stations(stationList)
        val syngeos = CommonTools.countSyngeosStations(stationList)
        val perfectair = CommonTools.countPerfectAirStations(stationList)
        val smogtok = CommonTools.countSmogtokStations(stationList)
        val luftdaten = CommonTools.countLuftdatenStations(stationList)
        val beskid = CommonTools.countBeskidStations(stationList)
        val blebox = CommonTools.countBleboxStations(stationList)
        val signomix = CommonTools.countSignomixStations(stationList)
        // All ten counts are summed, including signomix. For example, 12 + 30 with the rest at 0
        // gives a subtitle of the "stations available" text followed by " 42".
        val total = airly + gios + looko2 + smogtok + perfectair + syngeos + luftdaten + beskid + blebox + signomix
        if (total > 0) {
            dialogViewBinding.textViewSubTitle.text = getString(R.string.stations_available) + " " + total.toString()
        } else {
            // When no stations came back, the subtitle is left blank instead of showing a zero
            // count.
            dialogViewBinding.textViewSubTitle.text = ""
        }
        // A label gets its count suffix, such as " (12)", only when the count is positive;
        // otherwise the layout's own text stays.
        if (gios > 0) {
            dialogViewBinding.dialogMapCheckboxGios.text = getString(R.string.gios_name) + " (" + gios + ")"
        }
        if (looko2 > 0) {
            dialogViewBinding.dialogMapCheckboxLooko2.text = getString(R.string.looko2_name) + " (" + looko2 + ")"
        }
        if (signomix > 0) {
            dialogViewBinding.dialogMapCheckboxSignomix.text = getString(R.string.signomix) + " (" + signomix + ")"
        }
        if (syngeos > 0) {
            dialogViewBinding.dialogMapCheckboxSyngeos.text = getString(R.string.syngeos_name) + " (" + syngeos + ")"
        }
        if (perfectair > 0) {
            dialogViewBinding.dialogMapCheckboxPerfectAir.text = getString(R.string.perfectair_name) + " (" + perfectair + ")"
        }
        if (smogtok > 0) {
            dialogViewBinding.dialogMapCheckboxSmogtok.text = getString(R.string.smogtok_name) + " (" + smogtok + ")"
        }
        if (luftdaten > 0) {
            dialogViewBinding.dialogMapCheckboxLuftdaten.text = getString(R.string.luftdaten_name) + " (" + luftdaten + ")"
        }
        if (beskid > 0) {
            dialogViewBinding.dialogMapCheckboxBeskid.text = getString(R.string.beskid) + " (" + beskid + ")"
        }
        if (blebox > 0) {
            dialogViewBinding.dialogMapCheckboxBlebox.text = getString(R.string.blebox) + " (" + blebox + ")"
        }
        // A missing preference falls back to the source's default from CommonTools. These keys
        // must match the ones written in saveMapSourceFilters, including "map_use_look" for
        // looko2.
        dialogViewBinding.dialogMapCheckboxGios.isChecked = preferences.getBoolean("map_use_gios", CommonTools.isGiosEnabled())
        dialogViewBinding.dialogMapCheckboxBlebox.isChecked = preferences.getBoolean("map_use_blebox", CommonTools.isBleboxEnabled())
        dialogViewBinding.dialogMapCheckboxLooko2.isChecked = preferences.getBoolean("map_use_look", CommonTools.isLooko2Enabled())
        dialogViewBinding.dialogMapCheckboxSignomix.isChecked = preferences.getBoolean("map_use_signomix", CommonTools.isSignomixEnabled())
        dialogViewBinding.dialogMapCheckboxSmogtok.isChecked = preferences.getBoolean("map_use_smogtok", CommonTools.isSmogtokEnabled())
        dialogViewBinding.dialogMapCheckboxLuftdaten.isChecked = preferences.getBoolean("map_use_luftdaten", CommonTools.isLuftdatenEnabled())
        dialogViewBinding.dialogMapCheckboxSyngeos.isChecked = preferences.getBoolean("map_use_syngeos", CommonTools.isSyngeosEnabled())
        dialogViewBinding.dialogMapCheckboxPerfectAir.isChecked = preferences.getBoolean("map_use_perfectair", CommonTools.isPerfectAirEnabled())
        dialogViewBinding.dialogMapCheckboxBeskid.isChecked = preferences.getBoolean("map_use_beskid", CommonTools.isBeskidEnabled())
        // Because the dialog is non-cancelable, this button is the only way to close it, and
        // closing it always saves the filters.
        dialogViewBinding.buttonPositive.setOnClickListener { view: View? -> saveMapSourceFilters(dialogViewBinding, this, dialog, view) }
        dialog.show()
    }

    /**
     * Logs the chosen filters as strings, stores each checkbox under its "map_use_" key, asks the
     * map to refresh through EventRefreshMap(false), and closes the dialog.
     */
    private fun saveMapSourceFilters(dialogViewBinding: DialogMapSourceBinding, activity: MainActivity, dialog: Dialog, v: View?) {
        val bundle = Bundle()
        bundle.putString("gios", dialogViewBinding.dialogMapCheckboxGios.isChecked.toString())
        bundle.putString("look", dialogViewBinding.dialogMapCheckboxLooko2.isChecked.toString())
        bundle.putString("signomix", dialogViewBinding.dialogMapCheckboxSignomix.isChecked.toString())
        bundle.putString("smogtok", dialogViewBinding.dialogMapCheckboxSmogtok.isChecked.toString())
        bundle.putString("luftdaten", dialogViewBinding.dialogMapCheckboxLuftdaten.isChecked.toString())
        bundle.putString("syngeos", dialogViewBinding.dialogMapCheckboxSyngeos.isChecked.toString())
        bundle.putString("perfectair", dialogViewBinding.dialogMapCheckboxPerfectAir.isChecked.toString())
        bundle.putString("beskid", dialogViewBinding.dialogMapCheckboxBeskid.isChecked.toString())
        bundle.putString("blebox", dialogViewBinding.dialogMapCheckboxBlebox.isChecked.toString())
        activity.analyticsProvider.logEventFirebase("map_filter_stations", bundle)
        // Each flag is written with its own asynchronous apply, so the nine writes are separate
        // edits.
        activity.preferences.edit().putBoolean("map_use_gios", dialogViewBinding.dialogMapCheckboxGios.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_look", dialogViewBinding.dialogMapCheckboxLooko2.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_signomix", dialogViewBinding.dialogMapCheckboxSignomix.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_syngeos", dialogViewBinding.dialogMapCheckboxSyngeos.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_smogtok", dialogViewBinding.dialogMapCheckboxSmogtok.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_luftdaten", dialogViewBinding.dialogMapCheckboxLuftdaten.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_perfectair", dialogViewBinding.dialogMapCheckboxPerfectAir.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_beskid", dialogViewBinding.dialogMapCheckboxBeskid.isChecked).apply()
        activity.preferences.edit().putBoolean("map_use_blebox", dialogViewBinding.dialogMapCheckboxBlebox.isChecked).apply()
        // Posted after the preference writes so that subscribers reading preferences see the new
        // values through the in-memory SharedPreferences.
        EventBus.getDefault().post(EventRefreshMap(false))
        dialog.dismiss()
    }

    private fun openAddStation() {
        analyticsProvider.logEventFirebase("fab_add_station", null)
        val intent = Intent(this, AddStationActivity::class.java)
        startActivity(intent)
    }

    /**
     * Broadcasts a widget update covering every placed StationWidget id, but only when
     * JobWidgetUpdate reports stale widgets.
     */
    private fun updateStationWidget() {
        val updateWidget = JobWidgetUpdate.hasStaleWidgets(this, preferences)
        if (updateWidget) {
            val intent = Intent(this, StationWidget::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            val ids: IntArray = AppWidgetManager.getInstance(application).getAppWidgetIds(ComponentName(application, StationWidget::class.java))
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            sendBroadcast(intent)
        }
    }

    /**
     * The result of the notification permission request is not acted on here; alert scheduling in
     * onCreate does not wait for it.
     */
    override fun permissionRefused() {}
    override fun permissionGranted() {}

    companion object {
        private val TAG: String? = MainActivity::class.java.canonicalName
    }

}
