/*
 * Runs the app's settings screen. It inflates a view binding, wires each row and switch to
 * handlers kept in the companion object, and reloads every control from shared preferences on each
 * resume. Handlers take the activity as a parameter, read its binding and write preference keys
 * such as alert_background, alert_level and alarm_schedule_time_seconds. The four selection
 * dialogs build radio buttons at runtime and map the chosen child index back to a stored value.
 * Turning alerts on or choosing a new interval enqueues a unique periodic WorkManager job that
 * runs ServiceBackgroundCheck, and turning alerts off cancels it. EventBus registration in
 * onCreate, removed in onDestroy, lets a theme change recreate the screen, and a location
 * permission grant refreshes stale home-screen widgets.
 */
package pl.tajchert.canary.ui.activity

import android.Manifest
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.FeatureFlags
import pl.tajchert.canary.R
import pl.tajchert.canary.background.ServiceBackgroundCheck
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.events.EventThemeChanged
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.databinding.ActivitySettingsBinding
import pl.tajchert.canary.databinding.DialogAlertLevelBinding
import pl.tajchert.canary.ui.dialog.DialogNearbySettings
import pl.tajchert.canary.ui.hidden.ActivityHiddenStations
import pl.tajchert.canary.ui.modelview.mylocation.MyLocationActivity
import pl.tajchert.canary.ui.widget.StationWidget
import pl.tajchert.canary.ui.widget.jobs.JobWidgetUpdate
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

import timber.log.Timber

/**
 * Owns the binding and the injected repositories. The companion handlers reach into these private
 * members, so they only work on a live instance whose onCreate has already run.
 */
class SettingsActivity : ThemedActivityBase() {

    /**
     * Set in onCreate and cleared in onDestroy. Handlers fired by view clicks use binding!!
     * because they can only run while the views exist, whereas dialog callbacks and
     * setAlertBackground use safe calls instead.
     */
    private var binding: ActivitySettingsBinding? = null

    /**
     * Wraps the base context with the Iconics helper before any layout is inflated, which is why
     * this happens here rather than in onCreate.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    /**
     * Used only to clear cached station data when a scale is confirmed in the scale dialog.
     */
    private val stationsRepository: RepositoryStations by inject()

    private val analyticsProvider: AnalyticsProvider by inject()

    /**
     * Holds the nearby-card flag, which syncSettingsToViews reads and onNearbyCardClick writes.
     */
    private val localSettings: RepositoryLocalSettings by inject()

    /**
     * Queried on every resume for the patron state that switchPatron mirrors.
     */
    private val inAppProvider: InAppProvider by inject()

    /**
     * Being a KoinComponent lets getPreferences resolve SharedPreferences from Koin without an
     * activity, so scheduleNearestCheck can be called from outside this screen.
     */
    companion object : KoinComponent {
        private val TAG = SettingsActivity::class.java.simpleName

        // Defaults to true when the key has never been written.
        fun getNotifSound(pref: SharedPreferences): Boolean {
            return pref.getBoolean("notif_sound", true)
        }

        fun setNotifSound(pref: SharedPreferences, value: Boolean) {
            return pref.edit().putBoolean("notif_sound", value).apply()
        }
        // Defaults to false, so night notifications stay off until the user turns them on.
        fun getNotifNight(pref: SharedPreferences): Boolean {
            return pref.getBoolean("notif_night", false)
        }

        fun setNotifNight(pref: SharedPreferences, value: Boolean) {
            return pref.edit().putBoolean("notif_night", value).apply()
        }
        // Resolves the SharedPreferences instance bound in the Koin graph. scheduleNearestCheck
        // and sendWidgetUpdate read through it, while the click handlers use
        // CanaryApp.sharedPreferences.
        fun getPreferences(): SharedPreferences = get()
        //Background service intervals, first parameter - time between executions of tasks, second flex
        private fun enqueuePeriodicCheck(context: Context, intervalInSecond: Long, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // The periodic check only runs while a network connection is available.
            val constraints = Constraints.Builder().apply {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }.build()

            // The 5-minute flex lets WorkManager run each period within its last five minutes. For
            // example, with 7200 seconds a run falls roughly between minute 115 and minute 120 of
            // each period. Together with the initial delay, nothing runs right after scheduling.
            val workRequest = PeriodicWorkRequest.Builder(
                ServiceBackgroundCheck::class.java, intervalInSecond, TimeUnit.SECONDS, 5, TimeUnit.MINUTES
            )
                // Sets initial delay to the same interval
                .setInitialDelay(intervalInSecond, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            // KEEP (the default) leaves an already enqueued "check_nearest" untouched; a new
            // interval is applied with REPLACE. Failed runs retry with exponential backoff
            // starting at 2 minutes: 2, 4, 8 minutes and so on.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("check_nearest", policy, workRequest)
        }

        //One-off check, started after a short delay
        private fun enqueueInstantCheck(context: Context) {
            // Uses its own unique name with REPLACE, so repeated taps restart the 2-second
            // countdown instead of queueing several runs, and the periodic check_nearest job is
            // never touched. Unlike the periodic request, it carries no network constraint.
            val workRequest = OneTimeWorkRequest.Builder(ServiceBackgroundCheck::class.java)
                .setInitialDelay(2, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork("check_nearest_instant", ExistingWorkPolicy.REPLACE, workRequest)
        }

        //Schedules the periodic background check with the saved interval
        fun scheduleNearestCheck(context: Context) {
            Timber.d("scheduleNearest")

            // With nothing stored, the interval defaults to 2 hours, that is 7200 seconds. The
            // stored Int is widened to Long for WorkManager.
            val intervalInSeconds = getPreferences()
                .getInt(
                    "alarm_schedule_time_seconds",
                    TimeUnit.HOURS.toSeconds(2).toInt()
                )
                .toLong()

            // Relies on the KEEP default, so calling this again while a check is already enqueued
            // leaves its interval and next run time unchanged.
            enqueuePeriodicCheck(context, intervalInSeconds)
        }

        // A row tap must flip the switch itself and then persist the new state. The matching
        // switch listener only persists, because a switch has already toggled itself by the time
        // its click fires. The same row/switch pairing is repeated for the time card, sound, night
        // and map location settings.
        private fun toggleAlertBackground(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            binding.switchAlert.isChecked = !binding.switchAlert.isChecked
            activity.setAlertBackground(binding.switchAlert.isChecked)
        }

        // Reads the state the switch already toggled to and applies it through setAlertBackground,
        // which also schedules or cancels the job.
        private fun onAlertBackgroundClick(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            activity.setAlertBackground(binding.switchAlert.isChecked)
        }

        // Tapping the nearby row opens its dialog rather than toggling switchNearby. Only a direct
        // tap on that switch changes the stored flag.
        private fun showNearbySettings(activity: SettingsActivity, it: View?) {
            DialogNearbySettings(activity).show()
        }

        private fun onTimeCardClick(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            activity.setTimeCard(binding.switchTime.isChecked)
        }

        private fun openThemeSettings(activity: SettingsActivity, it: View?) {
            activity.startActivity(Intent(activity, ThemeActivity::class.java))
        }

        private fun toggleTimeCard(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            binding.switchTime.isChecked = !binding.switchTime.isChecked
            activity.setTimeCard(binding.switchTime.isChecked)
        }

        // Opens one of two external pages in a browser, chosen by scale_polish. It uses the same
        // default of true as syncSettingsToViews, so an unset preference opens the first page.
        private fun openHealthInfo(activity: SettingsActivity, it: View?) {
            if (CanaryApp.sharedPreferences.getBoolean("scale_polish", true)) {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://powietrze.gios.gov.pl/pjp/content/health_informations")))
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.airqualitynow.eu/about_indices_definition.php")))
            }
        }

        private fun openSubstances(activity: SettingsActivity, it: View?) {
            activity.startActivity(Intent(activity, SubstancesActivity::class.java))
        }

        private fun openDataSources(activity: SettingsActivity, it: View?) {
            activity.startActivity(Intent(activity, DataSourcesActivity::class.java))
        }

        private fun openMyLocation(activity: SettingsActivity, it: View?) {
            activity.startActivity(Intent(activity, MyLocationActivity::class.java))
        }

        private fun openHiddenStations(activity: SettingsActivity, it: View?) {
            activity.startActivity(Intent(activity, ActivityHiddenStations::class.java))
        }

        private fun onAlertLevelClick(activity: SettingsActivity, it: View?) {
            activity.showAlertLevelDialog()
        }

        // Opens the system's per-app notification settings. The package goes under both the short
        // extra names and the android.provider key, because different platform versions read
        // different keys. The uid accompanies the short form.
        private fun openNotificationSettings(activity: SettingsActivity, it: View?) {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
            activity.startActivity(intent)
        }

        private fun onAlarmTimeClick(activity: SettingsActivity, it: View?) {
            activity.showAlarmTimeDialog()
        }

        private fun onScaleClick(activity: SettingsActivity, it: View?) {
            activity.showScaleDialog()
        }

        private fun onLimitClick(activity: SettingsActivity, it: View?) {
            activity.showLimitDialog()
        }

        // Shows the toast at once, while the check itself starts about 2 seconds later through
        // enqueueInstantCheck.
        private fun runInstantCheck(activity: SettingsActivity, it: View?) {
            Toast.makeText(activity, "Will run", Toast.LENGTH_SHORT).show()
            enqueueInstantCheck(activity)
        }

        // Sound and night state are stored through the companion accessors rather than raw keys,
        // so each key and its default are written in one place.
        private fun toggleNotifSound(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            binding.switchSound.isChecked = !binding.switchSound.isChecked
            setNotifSound(CanaryApp.sharedPreferences, binding.switchSound.isChecked)
        }

        private fun onNotifSoundClick(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            setNotifSound(CanaryApp.sharedPreferences, binding.switchSound.isChecked)
        }

        private fun onNotifNightClick(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            setNotifNight(CanaryApp.sharedPreferences, binding.switchNight.isChecked)
        }

        private fun toggleNotifNight(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            binding.switchNight.isChecked = !binding.switchNight.isChecked
            setNotifNight(CanaryApp.sharedPreferences, binding.switchNight.isChecked)
        }

        // Persisting the value also posts a map refresh event through setMapMyLocation.
        private fun onMapLocationClick(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            activity.setMapMyLocation(binding.switchMapLocation.isChecked)
        }

        private fun toggleMapLocation(activity: SettingsActivity, it: View?) {
            val binding = activity.binding!!
            binding.switchMapLocation.isChecked = !binding.switchMapLocation.isChecked
            activity.setMapMyLocation(binding.switchMapLocation.isChecked)
        }

        // Writes through the local-settings repository rather than directly to shared preferences,
        // matching how syncSettingsToViews reads it back.
        private fun onNearbyCardClick(activity: SettingsActivity, it: View?) {
            activity.localSettings.setNearbyCard(activity.binding!!.switchNearby.isChecked)
        }

        // Always asks for fine location. The callback passed here only logs a refusal, while a
        // grant triggers sendWidgetUpdate.
        private fun requestLocationPermission(activity: SettingsActivity, it: View?) {
            Nammu.askForPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, activity.permissionCallback)
        }

        private fun onAlertLevelSelected(
            dialogViewBinding: DialogAlertLevelBinding,
            activity: SettingsActivity,
            dialog: Dialog,
            it: View?
        ) {
            val radioGroup = dialogViewBinding.radioGroup
            val radioButtonId = radioGroup.checkedRadioButtonId
            val radioButton = radioGroup.findViewById<View>(radioButtonId)
            // Maps the position of the checked button to a percentage. With the labels 0%, 50%,
            // 100%, 150% and 300%, picking the fourth button gives index 3 and stores 150. With
            // nothing checked, findViewById returns no view, indexOfChild returns -1, and the else
            // branch stores 100.
            var alertLevel = when (radioGroup.indexOfChild(radioButton)) {
                0 -> 0
                1 -> 50
                2 -> 100
                3 -> 150
                4 -> 300
                else -> 100
            }
            CanaryApp.sharedPreferences.edit()
                .putInt("alert_level", alertLevel)
                .apply()
            // Updates the label right away so it matches the stored value before the next resume.
            // The "N%" format is what showAlertLevelDialog compares against when it preselects a
            // button.
            activity.binding?.textAlertLevelValue?.text = "${alertLevel}%"
            dialog.dismiss()
        }

        private fun onAlarmTimeSelected(
            rg: RadioGroup,
            activity: SettingsActivity,
            dialog: Dialog,
            it: View?
        ) {
            val radioButtonId = rg.checkedRadioButtonId
            val radioButton = rg.findViewById<View>(radioButtonId)
            val idx = rg.indexOfChild(radioButton)
            // Index 0 and any other unmatched index keep the 2-hour default. Indices 1, 2 and 3
            // give 4, 6 and 8 hours; for example, index 2 stores 21600 seconds.
            var alarmScheduleTimeSeconds = TimeUnit.HOURS.toSeconds(2)
            var alarmScheduleTimeHours = 2
            when (idx) {
                1 -> {
                    alarmScheduleTimeSeconds = TimeUnit.HOURS.toSeconds(4)
                    alarmScheduleTimeHours = 4
                }
                2 -> {
                    alarmScheduleTimeSeconds = TimeUnit.HOURS.toSeconds(6)
                    alarmScheduleTimeHours = 6
                }
                3 -> {
                    alarmScheduleTimeSeconds = TimeUnit.HOURS.toSeconds(8)
                    alarmScheduleTimeHours = 8
                }
            }
            // Stored as Int seconds under the same key that scheduleNearestCheck and
            // syncSettingsToViews read; the largest choice, 28800, fits easily.
            CanaryApp.sharedPreferences.edit()
                .putInt("alarm_schedule_time_seconds", alarmScheduleTimeSeconds.toInt())
                .apply()

            // The job is re-enqueued here whatever the alert switch shows, and the previous
            // schedule is dropped in favour of the new interval.
            enqueuePeriodicCheck(activity, alarmScheduleTimeSeconds, ExistingPeriodicWorkPolicy.REPLACE)
            activity.binding?.textAlertTimeValue?.text = "${alarmScheduleTimeHours}h"
            dialog.dismiss()
        }

        private fun onScaleSelected(activity: SettingsActivity, rg: RadioGroup, dialog: Dialog, it: View?) {
            // The cache is cleared before the choice is read, so this happens on every confirm,
            // even one that keeps the same scale.
            activity.stationsRepository.clearCache()
            val radioButtonId = rg.checkedRadioButtonId
            val radioButton = rg.findViewById<View>(radioButtonId)
            val idx = rg.indexOfChild(radioButton)
            // Index 0 and any unmatched index store scale_polish as true with the pl label. Only
            // index 1 stores false with the eu label.
            when (idx) {
                0 -> {
                    CanaryApp.sharedPreferences.edit()
                        .putBoolean("scale_polish", true)
                        .apply()
                    activity.binding?.textScaleValue?.setText(activity.getString(R.string.pl))
                }

                1 -> {
                    CanaryApp.sharedPreferences.edit()
                        .putBoolean("scale_polish", false)
                        .apply()
                    activity.binding?.textScaleValue?.setText(activity.getString(R.string.eu))
                }

                else -> {
                    CanaryApp.sharedPreferences.edit()
                        .putBoolean("scale_polish", true)
                        .apply()
                    activity.binding?.textScaleValue?.setText(activity.getString(R.string.pl))
                }
            }
            dialog.dismiss()
        }

        private fun onLimitSelected(rg: RadioGroup, activity: SettingsActivity, dialog: Dialog, it: View?) {
            val radioButtonId = rg.checkedRadioButtonId
            val radioButton = rg.findViewById<View>(radioButtonId)
            val idx = rg.indexOfChild(radioButton)
            // Follows the same shape as the scale choice. Only index 1 stores limit_polish as
            // false with the settings_who label, and every other index stores true.
            when (idx) {
                0 -> {
                    CanaryApp.sharedPreferences.edit()
                        .putBoolean("limit_polish", true)
                        .apply()
                    activity.binding?.textLimitValue?.text = activity.getString(R.string.settings_pl)
                }

                1 -> {
                    CanaryApp.sharedPreferences.edit()
                        .putBoolean("limit_polish", false)
                        .apply()
                    activity.binding?.textLimitValue?.text = activity.getString(R.string.settings_who)
                }

                else -> {
                    CanaryApp.sharedPreferences.edit()
                        .putBoolean("limit_polish", true)
                        .apply()
                    activity.binding?.textLimitValue?.text = activity.getString(R.string.settings_pl)
                }
            }
            dialog.dismiss()
        }
    }

    //LIFECYCLE
    //============================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before setupClickListeners, which
        // dereferences it for every row.
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Registered so onEvent can receive theme changes. onDestroy unregisters this activity
        // before the binding is dropped.
        EventBus.getDefault().register(this)
        // Old alert levels are migrated to 100%
        if (CanaryApp.sharedPreferences.getInt("alert_level", 40) in listOf(20, 40, 60, 80)) {
            // Because the read above defaults to 40, which is in the list, a device that has never
            // stored alert_level also gets 100 written here. A stored 50 or 150 is left alone.
            CanaryApp.sharedPreferences.edit().putInt("alert_level", 100).apply()
            binding!!.textAlertLevelValue.text = "100%"
        }
        FirebaseCrashlytics.getInstance().log("navigation: Open Settings")
        analyticsProvider.screenBuilderTracker("Settings")

        // From API 26 (O) the sound row is hidden. The channel row stays visible on every version
        // and opens the system notification settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding!!.soundLayout.visibility = View.GONE
        } else {
            binding!!.soundLayout.visibility = View.VISIBLE
        }

        binding!!.channelLayout.visibility = View.VISIBLE
        setupClickListeners()

        themeProvider.setNavigationBarColor(window, this)
    }

    private fun setupClickListeners() {
        binding!!.alarmLayout.setOnClickListener { toggleAlertBackground(this, it) }
        binding!!.switchAlert.setOnClickListener { onAlertBackgroundClick(this, it) }
        binding!!.channelLayout.setOnClickListener { openNotificationSettings(this, it) }
        binding!!.soundLayout.setOnClickListener { toggleNotifSound(this, it) }
        binding!!.switchSound.setOnClickListener { onNotifSoundClick(this, it) }
        binding!!.switchNight.setOnClickListener { onNotifNightClick(this, it) }
        binding!!.nightLayout.setOnClickListener { toggleNotifNight(this, it) }
        binding!!.switchMapLocation.setOnClickListener { onMapLocationClick(this, it) }
        binding!!.mapLocationLayout.setOnClickListener { toggleMapLocation(this, it) }
        binding!!.switchNearby.setOnClickListener { onNearbyCardClick(this, it) }
        binding!!.nearbyLayout.setOnClickListener { showNearbySettings(this, it) }
        binding!!.switchTime.setOnClickListener { onTimeCardClick(this, it) }
        binding!!.themeLayout.setOnClickListener { openThemeSettings(this, it) }
        binding!!.timeLayout.setOnClickListener { toggleTimeCard(this, it) }
        binding!!.airIndexAboutLayout.setOnClickListener { openHealthInfo(this, it) }
        binding!!.airLimitAboutLayout.setOnClickListener { openSubstances(this, it) }
        binding!!.dataMutedLayout.setOnClickListener { openDataSources(this, it) }

        // The feature flag only hides or shows the my-location row; its listener is attached
        // either way.
        if (FeatureFlags.isMyLocationEnabled) {
            binding!!.myLocationLayout.visibility = View.VISIBLE
        } else {
            binding!!.myLocationLayout.visibility = View.GONE
        }

        binding!!.myLocationLayout.setOnClickListener { openMyLocation(this, it) }
        binding!!.dataSourcesLayout.setOnClickListener { openHiddenStations(this, it) }
        binding!!.alarmLevelLayout.setOnClickListener { onAlertLevelClick(this, it) }
        binding!!.alarmTimeLayout.setOnClickListener { onAlarmTimeClick(this, it) }
        binding!!.airIndexLayout.setOnClickListener { onScaleClick(this, it) }
        binding!!.airLimitLayout.setOnClickListener { onLimitClick(this, it) }

        // The debug card is always hidden, but the instant-check listener below is still attached.
        binding!!.cardDebugOptions.visibility = View.GONE
        binding!!.startBackgroundLayout.setOnClickListener { runInstantCheck(this, it) }
    }

    override fun onDestroy() {
        // Unregistering first keeps a late theme event from calling recreate on a finishing
        // activity. Nulling the binding last turns later dialog callbacks' safe calls into no-ops.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        binding = null
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventThemeChanged) {
        // Runs on the main thread. recreate rebuilds the activity so ThemedActivityBase applies
        // the new theme, and the new instance registers again in its own onCreate.
        recreate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume, not only in onCreate, brings back values that changed while
        // this screen was in the background.
        syncSettingsToViews()
        // Nammu is initialised with this activity before checkPermission is used below.
        Nammu.init(this)
        // The snackbar appears only when neither fine nor coarse location is granted. It stays
        // until dismissed, and its action requests fine location.
        if (!Nammu.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            && !Nammu.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Snackbar.make(binding!!.rootContainer, getString(R.string.settings_location_is_off), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.settings_location_set_on)) { requestLocationPermission(this, it) }
                .show()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwarding to Nammu is what invokes permissionCallback once the system permission dialog
        // closes.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun syncSettingsToViews() = with(binding!!) {
        switchMapLocation.isChecked = CanaryApp.sharedPreferences.getBoolean("map_my_location", true)
        switchAlert.isChecked = CanaryApp.sharedPreferences.getBoolean("alert_background", true)
        switchNearby.isChecked = localSettings.nearbyCard()
        switchTime.isChecked = CanaryApp.sharedPreferences.getBoolean("time_card", true)
        switchPatron.isChecked = inAppProvider.isPatron()
        switchNight.isChecked = getNotifNight(CanaryApp.sharedPreferences)
        switchSound.isChecked = getNotifSound(CanaryApp.sharedPreferences)

        // alert_level defaults to 100 here, so an empty preference shows "100%".
        val alertLevel = CanaryApp.sharedPreferences.getInt("alert_level", 100)
            .toString()
            .plus("%")
        textAlertLevelValue.text = alertLevel

        // The stored seconds are converted to whole hours, truncating the remainder. For example,
        // 14400 shows 4h, and 5400 would show 1h.
        val alarmScheduleTime = CanaryApp.sharedPreferences.getInt(
            "alarm_schedule_time_seconds",
            TimeUnit.HOURS.toSeconds(2).toInt()
        ).let { TimeUnit.SECONDS.toHours(it.toLong()) }
            .toInt()
            .toString()
            .plus("h")
        textAlertTimeValue.text = alarmScheduleTime

        // The scale and limit labels default to the Polish variants, the same values their dialogs
        // store for index 0.
        if (CanaryApp.sharedPreferences.getBoolean("scale_polish", true)) {
            textScaleValue.text = getString(R.string.pl)
        } else {
            textScaleValue.text = getString(R.string.eu)
        }

        if (CanaryApp.sharedPreferences.getBoolean("limit_polish", true)) {
            textLimitValue.text = getString(R.string.settings_pl)
        } else {
            textLimitValue.text = getString(R.string.settings_who)
        }
    }

    private fun showAlertLevelDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // This dialog is inflated through its binding, whereas the other three dialogs load the
        // same dialog_alert_level layout through setContentView and findViewById.
        val dialogViewBinding = DialogAlertLevelBinding.inflate(layoutInflater)
        dialog.setContentView(dialogViewBinding.root)

        val items = listOf("0%", "50%", "100%", "150%", "300%")
        val currentValue = binding?.textAlertLevelValue?.text?.toString()
        var selected = 0
        dialogViewBinding.textViewTitle.text = getString(R.string.settings_alert_level)
        // Buttons are added in list order, so their child index is what onAlertLevelSelected maps
        // back to a percentage. Each label is coloured by its position through getLevelColor.
        for (item in 0 until items.size) {
            val radioButton = RadioButton(this)
            radioButton.text = items[item]
            radioButton.setTextColor(ContextCompat.getColor(this, getLevelColor(item)))
            dialogViewBinding.radioGroup.addView(radioButton)
            // Preselects the button whose label exactly equals the shown text, such as "150%".
            // RadioGroup gives each added button an id, and check then uses that id.
            if (radioButton.text.toString() == currentValue) {
                selected = radioButton.id
            }
        }
        dialogViewBinding.radioGroup.check(selected)
        dialogViewBinding.buttonPositive.setOnClickListener { onAlertLevelSelected(dialogViewBinding, this, dialog, it) }
        dialog.show()
    }

    private fun showAlarmTimeDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_level)

        // These labels must keep the order that onAlarmTimeSelected maps by index, and the "Nh"
        // format that syncSettingsToViews writes, for the current value to be preselected.
        val items = listOf("2h", "4h", "6h", "8h")
        val currentValue = binding?.textAlertTimeValue?.text?.toString()
        val radioGroup: RadioGroup = dialog.findViewById(R.id.radio_group)
        (dialog.findViewById(R.id.textViewTitle) as TextView).text = getString(R.string.settings_alert_time)
        var selected = 0
        for (item in 0 until items.size) {
            val radioButton = RadioButton(this)
            radioButton.text = items[item]
            radioGroup.addView(radioButton)

            if (radioButton.text.toString() == currentValue) {
                selected = radioButton.id
            }
        }
        radioGroup.check(selected)
        (dialog.findViewById(R.id.buttonPositive) as Button).setOnClickListener { onAlarmTimeSelected(radioGroup, this, dialog, it) }
        dialog.show()
    }

    private fun showScaleDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_level)

        val list = mutableListOf<String>()
        list.add(getString(R.string.settings_scale_pl))
        list.add(getString(R.string.settings_scale_eu))
        val currentValue = binding?.textScaleValue?.text?.toString() ?: ""
        var selected = 0
        val radioGroup: RadioGroup = dialog.findViewById(R.id.radio_group)
        (dialog.findViewById(R.id.textViewTitle) as TextView).text = getString(R.string.air_quality_index)
        for (item in list.indices) {
            val radioButton = RadioButton(this)
            radioButton.text = list[item]
            radioGroup.addView(radioButton)

            // Matching uses contains rather than equality. When several labels match, the last one
            // wins, because selected is overwritten on each hit.
            if (radioButton.text.toString().contains(currentValue)) {
                selected = radioButton.id
            }
        }
        radioGroup.check(selected)
        (dialog.findViewById(R.id.buttonPositive) as Button).setOnClickListener { onScaleSelected(this, radioGroup, dialog, it) }
        dialog.show()
    }

    private fun showLimitDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_level)
        val list = mutableListOf<String>()
        list.add(getString(R.string.settings_pl))
        list.add(getString(R.string.settings_who))
        val currentValue = binding?.textLimitValue?.text?.toString() ?: ""
        var selected = 0
        val radioGroup: RadioGroup = dialog.findViewById(R.id.radio_group)
        (dialog.findViewById(R.id.textViewTitle) as TextView).text = getString(R.string.air_limit)
        // Uses the same containment match as the scale dialog. The pl then who order must match
        // onLimitSelected's index mapping.
        for (item in 0 until list.size) {
            val radioButton = RadioButton(this)
            radioButton.text = list[item]
            radioGroup.addView(radioButton)
            if (radioButton.text.toString().contains(currentValue)) {
                selected = radioButton.id
            }
        }
        radioGroup.check(selected)
        (dialog.findViewById(R.id.buttonPositive) as Button).setOnClickListener { onLimitSelected(radioGroup, this, dialog, it) }
        dialog.show()
    }

    /**
     * Only a grant does any work: it refreshes widgets when JobWidgetUpdate reports them as stale.
     * A refusal is only logged under TAG.
     */
    private var permissionCallback: PermissionCallback = object : PermissionCallback {
        override fun permissionRefused() {
            Log.d(TAG, "permissionRefused: ")
        }

        override fun permissionGranted() {
            Log.d(TAG, "permissionGranted: ")
            sendWidgetUpdate()
        }
    }

    private fun setAlertBackground(value: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("alert_background", value).apply()
        // Enabling goes through the KEEP path, so an already enqueued check keeps its timing.
        // Disabling cancels only check_nearest, not the one-off check_nearest_instant job.
        if (value) {
            scheduleNearestCheck(this@SettingsActivity)
        } else {
            WorkManager.getInstance(this@SettingsActivity).cancelUniqueWork("check_nearest")
            // Turning alerts off also turns notification sound off, both the switch and the stored
            // value. This runs only while the binding still exists.
            binding?.let {
                it.switchSound.isChecked = false
                setNotifSound(CanaryApp.sharedPreferences, false)
            }
        }
    }

    private fun setMapMyLocation(value: Boolean) {
        CanaryApp.sharedPreferences.edit().putBoolean("map_my_location", value).apply()
        // Posted as a sticky event, so a subscriber that registers later still receives the latest
        // refresh.
        EventBus.getDefault().postSticky(EventRefreshMap(false))
    }

    private fun setTimeCard(value: Boolean) {
        // Uses commit, which writes synchronously on the calling thread, whereas the other writes
        // in this class use apply.
        CanaryApp.sharedPreferences.edit().putBoolean("time_card", value).commit()
    }

    private fun getLevelColor(i: Int): Int {
        // Positions 0 to 5 map to level colours, and anything else gets the dark gray. The
        // alert-level dialog passes positions 0 to 4.
        return when (i) {
            0 -> R.color.level_0
            1 -> R.color.level_1
            2 -> R.color.level_2
            3 -> R.color.level_3
            4 -> R.color.level_4
            5 -> R.color.level_5
            else -> R.color.colorPrimaryDarkGray
        }
    }

    private fun sendWidgetUpdate() {
        // Nothing is sent unless JobWidgetUpdate finds stale widgets, judged with the
        // Koin-provided preferences.
        val shouldSendUpdate = JobWidgetUpdate.hasStaleWidgets(this@SettingsActivity, getPreferences())
        if (shouldSendUpdate) {
            val widgetUpdateIntent = Intent(this@SettingsActivity, StationWidget::class.java)
            widgetUpdateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

            // The broadcast carries every StationWidget id, so every placed instance is asked to
            // update, not only the stale ones.
            widgetUpdateIntent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(application)
                    .getAppWidgetIds(ComponentName(application, StationWidget::class.java))
            )
            sendBroadcast(widgetUpdateIntent)
        }
    }
}
