/*
 * Sends analytics events and screen views to Firebase Analytics and a Google Analytics Tracker,
 * and builds a TokenTable snapshot of the device's state. Settings, favourites and
 * SharedPreferences are injected through Koin. The Tracker is configured once in init. setIds
 * saves the Firebase app instance id to preferences under "firebaseInstanceId" when its task
 * succeeds. updateUserDataTableAws later reads that key back, so it returns an empty firebaseId
 * until setIds has completed.
 */
package pl.tajchert.canary.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pl.tajchert.canary.data.aws.TokenTable

import timber.log.Timber

@SuppressLint("MissingPermission")
class AnalyticsProviderImpl(val context: Context) : AnalyticsProvider, KoinComponent {
    /**
     * The three `by inject()` fields are resolved from Koin only on first use, so construction
     * does not need them.
     */
    private val preferences: SharedPreferences by inject()
    private val localSettings: RepositoryLocalSettings by inject()
    private val repositoryFavoritesStations: RepositoryFavoritesStations by inject()

    @SuppressLint("MissingPermission")
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * This is a val with no initializer, so it must be assigned exactly once in init before any
     * event method uses it.
     */
    private val tracker: Tracker

    /**
     * Returns null if fetching the advertising info throws or if reading its id throws. Exceptions
     * are printed and not rethrown.
     */
    private fun getAdvertiserId(): String? {
        var advertisingInfo: AdvertisingIdClient.Info? = null
        try {
            advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var advertiserId: String? = null
        if (advertisingInfo != null) {
            try {
                advertiserId = advertisingInfo.id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return advertiserId
    }

    init {
        val googleAnalytics = GoogleAnalytics.getInstance(context)
        // Queued hits are dispatched locally every 1800 seconds, which is 30 minutes.
        googleAnalytics.setLocalDispatchPeriod(1800)

        tracker = googleAnalytics.newTracker("UA-XXXXXXXX-X")
        tracker.enableExceptionReporting(false)
        tracker.enableAdvertisingIdCollection(true)
        tracker.enableAutoActivityTracking(true)

        // Runs on every construction, so each instance tags the Firebase user with source=google.
        setUserProperty("source", "google")
    }

    override fun logEventFirebase(eventName: String, bundle: Bundle?) {
        var localBundle = bundle
        // A null bundle is replaced with an empty one, so Firebase always receives a non-null
        // Bundle.
        if (bundle == null) {
            localBundle = Bundle()
        }
        firebaseAnalytics.logEvent(eventName, localBundle)
    }

    override fun logEventGoogle(category: String, action: String, label: String?, value: Long?) {
        val eventBuilder = HitBuilders.EventBuilder()
        // The value is set only when one is given. A null label is sent as an empty string.
        if (value != null) {
            eventBuilder.setValue(value)
        }
        eventBuilder.setCategory(category)
        eventBuilder.setAction(action)
        eventBuilder.setLabel(label ?: "")
        tracker.send(eventBuilder.build())
    }

    override fun screenBuilderTracker(screenName: String) {
        // Setting screenName on the shared tracker also affects the hits sent after this one, not
        // only this screen view.
        tracker.screenName = screenName
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }


    override fun setFirebaseInstanceId(id: String) {
        // Written asynchronously with apply(). The key "firebaseInstanceId" is the one
        // updateUserDataTableAws reads.
        preferences.edit().putString("firebaseInstanceId", id).apply()
    }

    override fun setIds() {
        try {
            // The id arrives asynchronously. Only a non-null result from a successful task is
            // stored. Failures reported by the task are ignored, and exceptions thrown while
            // starting the request are only logged.
            val taskId = firebaseAnalytics.appInstanceId
            taskId.addOnSuccessListener {
                if (it != null) {
                    setFirebaseInstanceId(it)
                }
            }
        } catch (e: Exception) {
            Timber.d(e, "Failed to get instanceId in analytics")
        }
    }

    /**
     * Sets user property in Firebase Analytics.
     */
    override fun setUserProperty(name: String, value: String) {
        firebaseAnalytics.setUserProperty(name, value)
    }

    /**
     * Missing preferences fall back to defaults: an empty firebaseId, 0.0 for both coordinates,
     * and 0 for both timestamps. hideAppRating is the negation of "rate_card", which defaults to
     * true, so it is false when the key was never written.
     */
    override fun updateUserDataTableAws(): TokenTable {
        val tokenTable = TokenTable()
        tokenTable.installationId = localSettings.getInstallationId()
        tokenTable.firebaseId = preferences.getString("firebaseInstanceId", "")
        tokenTable.fcmToken = FirebaseInstanceId.getInstance().token
        // Can be null when the advertising info is unavailable, as described for getAdvertiserId.
        tokenTable.advertiserId = getAdvertiserId()
        tokenTable.locationLat = preferences.getFloat("lastknown_lat", 0f).toDouble()
        tokenTable.locationLng = preferences.getFloat("lastknown_lon", 0f).toDouble()
        tokenTable.hideAppRating = !preferences.getBoolean("rate_card", true)
        tokenTable.numberOfFavouriteStations = repositoryFavoritesStations.countFavorites()
        tokenTable.notificationStatus = preferences.getBoolean("alert_background", true)
        tokenTable.lastOpenTime = preferences.getLong("app_open_time", 0L)
        tokenTable.widgetLastUpdate = preferences.getLong("widget_update", 0L)

        return tokenTable
    }
}
