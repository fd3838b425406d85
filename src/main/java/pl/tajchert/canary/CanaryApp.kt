/*
 * Sets up the application process: on creation it starts icons, crash reporting, Koin dependency
 * injection, Firebase, notification channels, logging and the Maps renderer, and it releases the
 * Google API provider on termination. The companion object gives older code static access to Koin
 * singletons and to shared mutable fields. Each companion getter resolves its object from Koin on
 * every access, so it works only after onCreate has run startKoin. The quality indexes and norms
 * come from the base-data repository and can be converted into sensor-level objects for older
 * screens.
 */
package pl.tajchert.canary

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.multidex.MultiDex
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mikepenz.iconics.Iconics
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import pl.tajchert.canary.background.BqApi
import pl.tajchert.canary.background.NotificationHandler
import pl.tajchert.canary.data.FirebaseStation
import pl.tajchert.canary.data.aws.AwsHelper
import pl.tajchert.canary.data.aws.SensorIndexAws
import pl.tajchert.canary.data.aws.SensorLevelAws
import pl.tajchert.canary.data.local.StationLocalStorage
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityIndexLevel
import pl.tajchert.canary.data.repository.data.QualityNorm
import pl.tajchert.houston.Houston
import timber.log.Timber

@SuppressLint("CheckResult")
class CanaryApp : Application(), OnMapsSdkInitializedCallback {

    /**
     * The delegate resolves lazily on first use, which happens in onCreate after startKoin;
     * reading it earlier would find no Koin context.
     */
    private val analyticsProvider: AnalyticsProvider by inject()

    private val googleApiProvider: GoogleApiProvider by inject()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Iconics.init(applicationContext)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Must come before analyticsProvider.setIds() and before any companion getter, since all
        // of them resolve through Koin.
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(applicationContext)
            modules(
                    KoinModules.dataModules,
                    KoinModules.localSettingsModules,
                    KoinModules.mapModules,
                    KoinModules.locationModules,
                    KoinModules.viewModelsModules
            )
        }
        FirebaseApp.initializeApp(this)
        // Reading the lateinit houston before this line throws
        // UninitializedPropertyAccessException.
        houston = Houston(this)

        NotificationHandler.createNotificationChannels(this)

        Timber.plant(Timber.DebugTree())
        analyticsProvider.setIds()

        // CustomExceptionHandler keeps whatever handler is default when it is built, so this check
        // stops an instance from wrapping another one.
        if (Thread.getDefaultUncaughtExceptionHandler() !is CustomExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CustomExceptionHandler())
        }

        // With a handler set, RxJava passes errors it cannot deliver here instead of throwing them
        // on the current thread.
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                //Do nothing
            }
        }
        // The callback in onMapsSdkInitialized reports which renderer was actually granted, which
        // may be LEGACY even though LATEST is requested.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, this)
    }

    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LEGACY -> Timber.d("LEGACY Renderer")
            MapsInitializer.Renderer.LATEST -> Timber.d("LATEST Renderer")
        }
    }

    override fun onTerminate() {
        googleApiProvider.onDestroy()
        super.onTerminate()
    }

    companion object : KoinComponent {
        lateinit var houston: Houston

        /**
         * Not cached: Koin is asked again on each read.
         */
        private val repositoryBaseData: RepositoryBaseData get() = get()

        /**
         * Returns the first index whose type matches, or null if none does; when two indexes share
         * a type, the earlier one in the list wins.
         */
        fun findQualityIndex(type: Long) : QualityIndex? {
            return getQualityIndexes().firstOrNull { it.type == type }
        }

        fun getQualityIndexes(): List<QualityIndex> {
            return repositoryBaseData.getIndexes()
        }

        /**
         * Same first-match rule, applied to the limit list.
         */
        fun findQualityNorm(componentType: Long): QualityNorm? {
            return repositoryBaseData.getLimits().firstOrNull { it.type == componentType }
        }

        @JvmStatic
        val sharedPreferences: SharedPreferences get() = get()

        // Older screens reach these singles through static calls.
        @JvmStatic
        val awsHelper: AwsHelper get() = get()

        @JvmStatic
        val stationLocalStorage: StationLocalStorage get() = get()

        @JvmStatic
        val repositoryFavoritesStations: RepositoryFavoritesStations get() = get()

        @JvmStatic
        fun getAnalytics(context: Context): AnalyticsProvider = get()

        /**
         * Returns the location the provider last stored and does not request a fresh fix.
         */
        @JvmStatic
        fun getLastKnownLocation(): Location = get<LocationProvider>().lastLocationStored

        /**
         * The quality levels of each sensor type, as the older screens read them, from the base data.
         */
        @JvmStatic
        fun getSensors(): ArrayList<SensorLevelAws> {
            // For example, an index of type 3 with two levels gives one SensorLevelAws with id 3
            // and two SensorIndexAws, in the same order.
            return ArrayList(getQualityIndexes().map { index ->
                SensorLevelAws().apply {
                    id = index.type
                    airIndex = index.values.map(::toSensorIndex)
                }
            })
        }

        /** A base-data quality level in the older screens' shape. */
        @JvmStatic
        fun toSensorIndex(level: QualityIndexLevel) =
            SensorIndexAws().apply { start = level.start; end = level.end; quality = level.quality }

        @JvmField
        var stationsAllMap = ArrayList<FirebaseStation>()

        @JvmField
        var stationsAllMapRefresh = 0L

        /**
         * Stays null until some caller assigns it.
         */
        @JvmField
        var retrofitBqApi: BqApi? = null

        /**
         * A single Gson instance shared by every caller.
         */
        @JvmField
        val gson = Gson()
    }
}
