/*
 * Gathers app-wide helpers for the air-quality screens: reading and bumping SharedPreferences
 * counters that decide when promo cards appear, launching external pages and store listings with
 * analytics, counting stations per data provider, filtering sensors and mapping a pollutant value
 * to its quality level. Card state lives only in CanaryApp.sharedPreferences, so the shouldShow*
 * checks and the increment* methods act on the same keys. Several shouldShow* methods also write
 * to that state when called. Level lookup goes from getQualityIndexLevel through
 * findQualityIndexValues to the index list held by CanaryApp.
 */
package pl.tajchert.canary.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.data.CustomTabHelper
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityIndexLevel

/**
 * Stateless singleton apart from the two page fields below; every preference it touches is read
 * fresh on each call, so no caching is needed.
 */
object CommonTools {
    /**
     * Web page address, used both to build the in-app deep link and as the browser fallback when
     * the app is missing or the launch fails.
     */
    private var facebookUrl = "https://www.facebook.com/ExampleAirApp/"
    private var facebookPageName = "ExampleAirApp"

    /**
     * Counts stations in one pass with an else-if chain, so a station matching several enabled
     * flags still adds 1, not one per flag. A null or empty list returns 0. The public count*
     * wrappers below each enable exactly one flag, so the chain order does not affect their
     * results.
     */
    private fun countMatchingStations(
        filterGIOS: Boolean,
        filterAirly: Boolean,
        filterLooko2: Boolean,
        filterSyngeos: Boolean,
        filterPerfectAir: Boolean,
        filterSmogTok: Boolean,
        filterLuftdaten: Boolean,
        filterBlebox: Boolean,
        filterBeskid: Boolean,
        signomix: Boolean,
        firebaseStations: List<Station>?,
    ): Int {
        var count = 0
        if (firebaseStations != null && firebaseStations.size > 0) {
            for (station in firebaseStations) {
                if (filterGIOS && station.isGIOS) {
                    count++
                } else if (filterAirly && station.isAirly) {
                    count++
                } else if (filterLooko2 && station.isLookO2) {
                    count++
                } else if (filterPerfectAir && station.isPerfectAir) {
                    count++
                } else if (filterSyngeos && station.isSyngeos) {
                    count++
                } else if (filterSmogTok && station.isSmogtok) {
                    count++
                } else if (filterLuftdaten && station.isLuftdaten) {
                    count++
                } else if (filterBlebox && station.isBleBox) {
                    count++
                } else if (filterBeskid && station.isBeskid) {
                    count++
                } else if (signomix && station.isSignomix) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Chooses which kind of URI to open the page with, based on whether the Facebook app is
     * installed and which version it is. Only the missing-package case is caught here;
     * openFacebookPage handles any other launch failure.
     */
    private fun getFacebookUrl(context: Context): String {
        val packageManager = context.packageManager
        return try {
            // Newer app versions take the wrapped web address; older ones take the page-name
            // scheme instead.
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            if (versionCode >= 3002850) {
                "fb://facewebmodal/f?href=" + facebookUrl
            } else {
                "fb://page/" + facebookPageName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // App not installed, so a plain web URL is returned for the browser to handle.
            facebookUrl
        }
    }

    /**
     * Not a pure check: each call that returns false bumps rate_later. Starting from 0, calls
     * return false while the counter reads 0 through 10 (ending at 11), and every later call
     * returns true until rate_card is stored false.
     */
    fun shouldShowRateCard(): Boolean {
        if (CanaryApp.sharedPreferences.getBoolean("rate_card", true)) {
            if (CanaryApp.sharedPreferences.getInt("rate_later", 0) > 10) {
                return true
            } else {
                incrementRateLater()
                return false
            }
        }
        return false
    }

    /**
     * A done or cancel flag hides the card for good. A missing counter (read as -1) shows it at
     * once. Otherwise it behaves like the rate card, bumping the counter on each false result
     * until it passes 10.
     */
    fun shouldShowSupportCard(): Boolean {
        if (CanaryApp.sharedPreferences.getBoolean("support_card_done", false) || CanaryApp.sharedPreferences.getBoolean("support_card_cancel", false)) {
            return false
        } else if (CanaryApp.sharedPreferences.getInt("support_card_later", -1) == -1) {
            return true
        } else if (CanaryApp.sharedPreferences.getInt("support_card_later", 0) > 10) {
            return true
        } else {
            // Only reached once the key exists, so the 0 default in incrementSupportCardLater does
            // not apply on this path.
            incrementSupportCardLater()
            return false
        }
    }

    /**
     * The analytics event is logged before the launch, so it is recorded even if starting the
     * activity then throws.
     */
    fun openAirlyWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("airly_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://airly.eu/"))
        context.startActivity(intent)
    }

    fun openBeskidWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("beskid_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://beskidinstruments.com/"))
        context.startActivity(intent)
    }

    fun openBleboxWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("blebox_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://blebox.eu/air-quality-map/"))
        context.startActivity(intent)
    }

    /**
     * The positive button logs the visit and opens the site; the negative button only dismisses.
     * Nothing is logged when the dialog is merely shown.
     */
    fun showBuyDialog(context: Context, analytics: AnalyticsProvider) {
        val withListDialog: MaterialDialog = MaterialDialog(context)
        withListDialog.message(R.string.looko2_buy_dialog_content)
        withListDialog.positiveButton(R.string.looko2_name) {
            analytics.logEventFirebase("lookO2_website_visit", null)
            val lookO2Part = Intent(Intent.ACTION_VIEW, Uri.parse("http://looko2.com/"))
            context.startActivity(lookO2Part)
        }
        withListDialog.negativeButton(R.string.cancel)
        withListDialog.show()
    }

    /**
     * The station id goes straight into the URL path, e.g. id 114 ends the path with chart/114.
     */
    fun openGiosStationWebsite(context: Context, id: Long, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("gios_website_station_visit", null)
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://powietrze.gios.gov.pl/pjp/current/station_details/chart/$id")
        )
        context.startActivity(intent)
    }

    fun openGiosWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("gios_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://powietrze.gios.gov.pl/"))
        context.startActivity(intent)
    }

    fun openLookO2Website(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("lookO2_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://looko2.com/"))
        context.startActivity(intent)
    }

    fun openLuftdatenWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("luftdaten_website_visit", null)
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://luftdaten.info/en/home-en/"))
        context.startActivity(intent)
    }

    /**
     * Unlike the fixed-site openers, this one catches any exception from parsing or launching, so
     * a bad or unhandled message URL is only reported to Crashlytics and never crashes the caller.
     */
    fun openMessageUrl(context: Context, url: String, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("message_more", null)
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun openPerfectAirWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("perfectair_website_visit", null)
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("http://perfect-air.com.pl/"))
        context.startActivity(intent)
    }

    fun openSignomixWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("signomix_website_visit", null)
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://signomix.com/gt/asmp"))
        context.startActivity(intent)
    }

    fun openSmogtokWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("smogtok_website_visit", null)
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://smogtok.com/"))
        context.startActivity(intent)
    }

    fun openSyngeosWebsite(context: Context, analytics: AnalyticsProvider) {
        analytics.logEventFirebase("syngeos_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://syngeos.pl/"))
        context.startActivity(intent)
    }

    /**
     * Both flags are written before the launch is attempted, so the card stays hidden even if no
     * activity can open the page.
     */
    fun openFacebookPage(context: Context) {
        CanaryApp.sharedPreferences.edit().putBoolean("fb_card", false).apply()
        CanaryApp.sharedPreferences.edit().putBoolean("fb_open", true).apply()
        // First tries the URI from getFacebookUrl. Any failure, including an app that is installed
        // but cannot handle the URI, falls back to the plain web address.
        try {
            val intent =
                Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(getFacebookUrl(context))
            context.startActivity(intent)
        } catch (e: Exception) {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
            context.startActivity(intent)
        }
    }

    /**
     * Tries the store app's market scheme first, then falls back to the store's web page for the
     * same package name when no activity handles it.
     */
    fun openAppStoreListing(context: Context) {
        val appPackageName: String =
            context.packageName
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: android.content.ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Each provider defaults to enabled until its preference is explicitly stored as false, except
     * Airly, which is off as in RepositoryLocalSettings.
     */
    fun isAirlyEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_airly", false)

    fun isBeskidEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_beskid", true)

    fun isBleboxEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_blebox", true)

    fun isGiosEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_gios", true)

    fun isLooko2Enabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_looko2", true)

    fun isLuftdatenEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_luftdaten", true)

    fun isPerfectAirEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_perfectair", true)

    fun isSignomixEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_signomix", true)

    fun isSmogtokEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_smogtok", true)

    fun isSyngeosEnabled(): Boolean =
        CanaryApp.sharedPreferences.getBoolean("use_syngeos", true)

    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * connected.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 8 dp on a 480 dpi screen gives
     * 8 × 3 = 24 px. The cast to Float keeps the ratio from being truncated by integer division.
     */
    fun dpToPx(dp: Float, context: Context): Float {
        val resources: Resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * The flag positions follow countMatchingStations' parameter order, where Syngeos is fourth
     * and PerfectAir fifth, so copying a line for a new provider must move the single true to the
     * matching slot.
     */
    fun countAirlyStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, true, false, false, false, false, false, false, false, false, firebaseStations)
    }

    fun countBeskidStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, false, false, false, false, false, true, false, firebaseStations)
    }

    fun countBleboxStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, false, false, false, false, true, false, false, firebaseStations)
    }

    fun countGiosStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(true, false, false, false, false, false, false, false, false, false, firebaseStations)
    }

    fun countLooko2Stations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, true, false, false, false, false, false, false, false, firebaseStations)
    }

    fun countLuftdatenStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, false, false, false, true, false, false, false, firebaseStations)
    }

    fun countPerfectAirStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, false, true, false, false, false, false, false, firebaseStations)
    }

    fun countSignomixStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, false, false, false, false, false, false, true, firebaseStations)
    }

    fun countSmogtokStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, false, false, true, false, false, false, false, firebaseStations)
    }

    fun countSyngeosStations(firebaseStations: List<Station>): Int {
        return countMatchingStations(false, false, false, true, false, false, false, false, false, false, firebaseStations)
    }

    /**
     * Sensors with a null typeId are dropped. Input order is preserved.
     */
    fun filterSupportedSensors(sensorSimples: List<SensorSimple>): List<SensorSimple> {
        // A new list is built, so the caller's list is never modified. Empty input gives an empty
        // list.
        val filteredList: MutableList<SensorSimple> = ArrayList()
        for (sensorSimple in sensorSimples) {
            val typeId = sensorSimple.typeId
            // Keeps only sensors with one of the supported type ids.
            if (typeId != null &&
                (typeId == 1L || typeId == 3L || typeId == 5L || typeId == 6L || typeId == 8L || typeId == 10L || typeId == 69L)
            ) {
                filteredList.add(sensorSimple)
            }
        }
        return filteredList
    }

    /**
     * Both branches parse with legacy handling of block elements, so the result does not depend on
     * the API level.
     */
    fun htmlToSpanned(html: String): Spanned {
        val spanned: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            spanned = Html.fromHtml(html)
        }
        return spanned
    }

    /**
     * Returns null when airValue is null, the category has no index, or its level list is empty.
     * The first level is taken as a fallback; any later level whose [start, end) range contains
     * the value replaces it; the last level also wins for any value above its start. With levels
     * [0,25), [25,50), [50,100): 30 gives the second level, 150 gives the third, and -5 keeps the
     * first.
     */
    fun getQualityIndexLevel(category: Long, airValue: Double?): QualityIndexLevel? {
        val values: List<QualityIndexLevel>? = findQualityIndexValues(category)
        var chosenLevel: QualityIndexLevel? = null
        if (airValue != null && values != null) {
            var levelNo = 0
            for (level in values) {
                if ((airValue >= level.start && airValue < level.end
                            // Fall back to the first level until a matching one is found.
                            || chosenLevel == null)
                    // The last level also takes values above its end.
                    || (airValue > level.start && levelNo == values.size - 1)
                ) {
                    chosenLevel = level
                }
                // Tracks the position so that only the final level gets the open-ended upper
                // match.
                levelNo++
            }
        }
        return chosenLevel
    }

    /**
     * Formats the station's latest timestamp as HH:mm in the device's default time zone, treating
     * latestTimestamp as epoch milliseconds.
     */
    fun formatLatestTime(station: Station): String {
        val date = Date()
        date.time = station.latestTimestamp
        val calendar = Calendar.getInstance()
        calendar.time = date
        if (station.isGIOS) {
            // Round GIOS times to the nearest quarter of an hour.
            val minutesMod15 = calendar.get(Calendar.MINUTE) % 15
            // Minutes 0–7 past a quarter round down, 8–14 round up. For example, 10:37 becomes
            // 10:30, 10:38 becomes 10:45, and 10:53 becomes 11:00, because Calendar.add carries
            // into the hour.
            calendar.add(Calendar.MINUTE, if (minutesMod15 < 8) -minutesMod15 else 15 - minutesMod15)
        }
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(
            calendar.time
        )
    }

    /**
     * Linear scan of the indexes held by CanaryApp. If several share a type, the first one wins;
     * an unknown category returns null.
     */
    fun findQualityIndexValues(category: Long): List<QualityIndexLevel>? {
        val indexes: List<QualityIndex> = CanaryApp.getQualityIndexes()
        for (qualityIndex in indexes) {
            if (qualityIndex.type == category) {
                return qualityIndex.values
            }
        }
        return null
    }

    fun resolveThemeAttribute(context: Context, theme: Int): Int {
        val outValue = TypedValue()
        // Passing true follows attribute references to their final value before its data field is
        // returned.
        context.theme.resolveAttribute(theme, outValue, true)
        return outValue.data
    }

    /**
     * Read-then-write of the counter. apply() updates the in-memory value at once, so the next
     * read in this process already sees the new count.
     */
    fun incrementFbCardLater() {
        val laterCount: Int = CanaryApp.sharedPreferences.getInt("fb_card_later", 0) + 1
        CanaryApp.sharedPreferences.edit().putInt("fb_card_later", laterCount).apply()
    }

    fun incrementRateLater() {
        val laterCount: Int = CanaryApp.sharedPreferences.getInt("rate_later", 0) + 1
        CanaryApp.sharedPreferences.edit().putInt("rate_later", laterCount).apply()
    }

    fun incrementSupportCardLater() {
        val laterCount: Int = CanaryApp.sharedPreferences.getInt("support_card_later", 0) + 1
        CanaryApp.sharedPreferences.edit().putInt("support_card_later", laterCount).apply()
    }

    /**
     * With no suitable custom-tab browser found, the URL goes to a plain ACTION_VIEW intent.
     * Otherwise a custom tab is pinned to that package and themed. Launch failures on either path
     * are only logged and reported.
     */
    fun openUrlInCustomTab(context: Context, url: String, customTheme: CustomTheme) {
        val uri = Uri.parse(url)
        val packageName = CustomTabHelper.getPackageNameToUse(context)

        if (packageName == null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            // Toolbar color follows the app theme.
            val builder = CustomTabsIntent.Builder()
            val color: Int
            // The when has to cover every CustomTheme constant so that color is always assigned; a
            // new constant will not compile until it is handled here.
            when (customTheme) {
                CustomTheme.NORMAL, CustomTheme.DARK_MODE_SYSTEM -> color = R.color.theme_normal_background_toolbar
                CustomTheme.DAY_NIGH -> color = R.color.theme_normal_background_toolbar
                CustomTheme.DARK_MODE_AMOLED -> color = R.color.theme_dark_amoled_background_toolbar
            }
            builder.setToolbarColor(ContextCompat.getColor(context, color))
            val customTabsIntent = builder.build()
            // Pins the tab to the package chosen above, so another browser cannot take the intent.
            customTabsIntent.intent.setPackage(packageName)
            try {
                customTabsIntent.launchUrl(context, uri)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Unlike the rate and support cards, this check never bumps its own counter. Callers must call
     * incrementFbCardLater, and the card shows only once the count reaches 26 while fb_card is
     * still true.
     */
    fun shouldShowFbCard(): Boolean {
        if (CanaryApp.sharedPreferences.getBoolean("fb_card", true)) {
            return CanaryApp.sharedPreferences.getInt("fb_card_later", 0) > 25
        }
        return false
    }

    /**
     * Shown until how_it_works_card is stored as true; there is no counter or delay.
     */
    fun shouldShowHowItWorksCard(): Boolean {
        return !CanaryApp.sharedPreferences.getBoolean("how_it_works_card", false)
    }
}
