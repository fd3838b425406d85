/*
 * Runs one background air-quality check as an RxWorker. It first passes three gates: the
 * background-alert setting, location permission and the night-hours preference. Then it takes the
 * nearest fresh station for the last stored location, loads its details from the DynamoDB
 * repository and posts an alert when the lowest sensor's limit is above the user's alert level.
 * Dependencies are injected lazily through Koin. The notification handler is created at the start
 * of createWork, before any path uses it. Every skip path ends in success, and any error signalled
 * in the Rx chain becomes a retry.
 */
package pl.tajchert.canary.background

import android.content.Context
import android.content.SharedPreferences
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryDynamoDb
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.ui.activity.SettingsActivity
import timber.log.Timber

/**
 * get current lat/lng
 * get data from backend
 * check if alert needed
 */
class ServiceBackgroundCheck(context: Context, params: WorkerParameters) : RxWorker(context, params), KoinComponent {
    private val context = context
    private var notificationHandler: NotificationHandler? = null
    private val disposables = CompositeDisposable()
    private val workDisposables = CompositeDisposable()

    private val running = AtomicBoolean(false)

    private val localSettings: RepositoryLocalSettings by inject()
    private val locationProvider: LocationProvider by inject()
    private val stations: RepositoryStations by inject()
    private val dynamoDb: RepositoryDynamoDb by inject()
    private val preferences: SharedPreferences by inject()

    override fun onStopped() {
        super.onStopped()
        disposables.dispose()
        workDisposables.dispose()
    }

    override fun createWork(): Single<Result> {
        notificationHandler = NotificationHandler(context)

        // With background alerts off, the worker finishes with success rather than failure or
        // retry.
        if (!localSettings.alertBackgroundEnabled()) {
            return Single.just(Result.success())
        }
        Timber.d("onStartJob - true")

        if (!locationProvider.isLocationPermission()) {
            Timber.i("onStartJob - no location permission")
            notificationHandler!!.notifyLocationError()
            // Besides showing the location error, this switches the alert_background preference
            // off.
            preferences.edit().putBoolean("alert_background", false).apply()
            return Single.just(Result.success())
        }

        val calendar: Calendar = Calendar.getInstance()
        // Night means HOUR_OF_DAY 22–23 or 0–5, and the skip applies only when night notifications
        // are disabled. For example, 23:30 gives 23 and is skipped, while 06:00 gives 6 and runs.
        if (!SettingsActivity.getNotifNight(preferences) && (calendar[Calendar.HOUR_OF_DAY] >= 22 || calendar[Calendar.HOUR_OF_DAY] < 6)) {
            //night mode is off
            Timber.i("onStartJob - night mode is off an it is night")
            return Single.just(Result.success())
        }

        // The run time is stored before any fetch, so it is recorded even when the lookup later
        // fails.
        preferences.edit().putLong("alarm_run_time", System.currentTimeMillis()).apply()

        // singleOrError fails the chain, which ends in retry, unless the source emits exactly one
        // list.
        val nearestStations = stations.getNearestStations(locationProvider.lastLocationStored.latitude, locationProvider.lastLocationStored.longitude, 1, filterOnlySelectedSources = true, filterFresh = true).singleOrError()
        // An empty list gives an empty Maybe, which toSingle turns into success. Otherwise the
        // first station is fetched lazily, so an exception thrown by getStation becomes an error
        // signal.
        val singleStation = nearestStations.flatMapMaybe {
            if (it.isNotEmpty()) {
                return@flatMapMaybe Maybe.fromCallable { dynamoDb.getStation(it.get(0).id) }
            } else {
                return@flatMapMaybe Maybe.empty<Station>()
            }
        }

        val result = singleStation.map { station ->
            if (station.isFresh) {
                if (notificationHandler != null) {
                    try {
                        // Both !! sit inside the try, so a missing sensor or limit is only logged
                        // and the run still succeeds.
                        val lowestSensor = station.lowestSensor!!
                        val percentage: Double = lowestSensor.limit!!
                        Timber.d("FetchStation - onPostExecute, percantage: $percentage")
                        Timber.d("FetchStation - onPostExecute, alert_level: ${preferences.getInt("alert_level", 100)}")
                        // The limit is compared with alert_level, default 100. A limit of 120 goes
                        // on to the freshness check, while 80 stops here.
                        if (percentage > preferences.getInt("alert_level", 100)) {
                            // The alert needs a non-null value dated under 3 hours ago. A reading
                            // 200 minutes old (at least 180) is only logged.
                            if (lowestSensor.value == null || System.currentTimeMillis() - lowestSensor.date >= TimeUnit.HOURS.toMillis(3)) {
                                Timber.d("FetchStation - onPostExecute, data is null or old, time diff (min): " + TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lowestSensor.date))
                            } else {
                                Timber.d("FetchStation - onPostExecute, over alert level - notification")
                                notificationHandler!!.notifyStationAlert(station)
                            }
                        } else {
                            Timber.i("FetchStation - onPostExecute, under alert level")
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "FetchStation - onPostExecute, error: ${e.message}")
                        e.printStackTrace()
                    }
                } else {
                    Timber.i("FetchStation - onPostExecute, notificationHandler is null")
                }
            }
            Result.success()
        }.toSingle(Result.success())
        // Any error, from the station query or the DynamoDB lookup, yields Result.retry instead of
        // failure.
        return result.onErrorReturnItem(Result.retry())
    }
}
