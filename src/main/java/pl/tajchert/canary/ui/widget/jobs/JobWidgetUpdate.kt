/*
 * Keeps the app's home-screen station widgets up to date from a WorkManager job. Each run walks
 * every widget id and splits them into fresh and due. A fresh widget only gets its refresh button
 * rebound. A due widget first shows a loading view, then either has its station fetched and drawn
 * or, if it is set to nearby mode, is only recorded. The per-widget "widget_update" timestamp in
 * SharedPreferences ties the steps together: a successful draw writes it, and both the one-minute
 * refresh check and the twenty-minute stale check read it.
 */
package pl.tajchert.canary.ui.widget.jobs

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.background.NotificationHandler
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.data.repository.WidgetRepository
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityIndexLevel
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.ui.widget.StationWidget
import timber.log.Timber

/**
 * Coroutine worker whose repositories and preferences are injected lazily through Koin. Each
 * instance builds its own maps and disposable container, so state from one run never carries over
 * to the next.
 */
class JobWidgetUpdate(
    private val appContext: Context,
    parameters: WorkerParameters
) : CoroutineWorker(appContext, parameters), KoinComponent {

    companion object {

        /**
         * Prefix for every broadcast action the widget sends. A suffix such as a time or station
         * id makes each action distinct, so Android does not reuse an existing PendingIntent whose
         * extras are out of date.
         */
        var clickAction = "automaticWidgetSyncButtonClick"
            private set
        /**
         * 60,000 ms: a widget drawn less than a minute ago is skipped by refreshWidgets.
         */
        private val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(1)
        /**
         * 1,200,000 ms: hasStaleWidgets reports a widget whose last draw is older than this.
         */
        private val maxStaleMillis = TimeUnit.MINUTES.toMillis(20)

        /**
         * Broadcast to StationWidget carrying the extra action=update. The millisecond suffix on
         * the action gives each call a distinct intent, even though the request code is always 0
         * and no update flag is passed.
         */
        private fun createRefreshPendingIntent(context: Context): PendingIntent {
            val refreshIntent = Intent(context, StationWidget::class.java)
            refreshIntent.action = clickAction + System.currentTimeMillis()
            refreshIntent.putExtra("action", "update")
            return PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * Returns true as soon as one widget has not been drawn for more than twenty minutes. A
         * missing key reads as 0, so a widget that was never drawn counts as stale. Widgets
         * checked before that point get their refresh button rebound; any after it are not
         * touched.
         */
        fun hasStaleWidgets(context: Context, sharedPreferences: SharedPreferences): Boolean {
            val widgets = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context.packageName, StationWidget::class.java.name))

            widgets.forEach { widget ->
                if (System.currentTimeMillis() - sharedPreferences.getLong("widget_update$widget", 0) > maxStaleMillis) {
                    return true
                }
                refreshWidget(widget, context)
            }
            return false
        }

        /**
         * Rebinds only the refresh button on the widget; a partial update keeps what it shows.
         */
        fun refreshWidget(widgetId: Int, context: Context) {
            val widgetView = RemoteViews(context.packageName, R.layout.station_widget)
            // A new PendingIntent is made on every call, so the button always carries a fresh
            // action.
            widgetView.setOnClickPendingIntent(R.id.iconRefreshWidget, createRefreshPendingIntent(context))
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, widgetView)
        }
    }

    private val stationRepository: RepositoryStations by inject()
    private val sharedPreferences: SharedPreferences by inject()
    private val analyticsProvider: AnalyticsProvider by inject()
    private val widgetRepository: WidgetRepository by inject()
    private val notificationHandler = NotificationHandler(appContext)

    /**
     * Widget id to the stored station id for widgets in nearby mode; refreshWidgets clears it and
     * fills it on every run.
     */
    private val nearbyStationIds = ConcurrentHashMap<Int, Long>()
    private val disposables = CompositeDisposable()
    /**
     * Widget ids whose update has started but not yet finished. The value is always 0L; only the
     * keys carry meaning. Drawing, a failed draw and a failed fetch each remove the entry.
     */
    private val pendingWidgetIds = ConcurrentHashMap<Int, Long>()

    /**
     * Returns null for a null id. The action ends in the station id, so each station gets its own
     * PendingIntent and the stationid extra matches it.
     */
    private fun buildStationPendingIntent(context: Context, stationId: Long?): PendingIntent? {
        if (stationId == null) {
            return null
        }
        val detailsIntent = Intent(context, StationWidget::class.java)
        detailsIntent.action = clickAction + stationId
        detailsIntent.putExtra("stationid", stationId)
        return PendingIntent.getBroadcast(context, 0, detailsIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Draws an error or status view: offline background, white text, the message in the quality
     * field and the other four fields blanked. A station tap target is added only when an id is
     * known.
     */
    private fun showWidgetMessage(stationId: Long?, widgetId: Int, message: String) {
        val widgetView = RemoteViews(appContext.packageName, R.layout.station_widget)
        widgetView.setImageViewResource(R.id.backgroundColor, R.drawable.air_quality_background_offline)
        widgetView.setTextColor(R.id.textViewAddress, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.textViewName, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.textViewDetails, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.airIndexQuality, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.textViewTime, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextViewText(R.id.airIndexQuality, message)
        widgetView.setTextViewText(R.id.textViewAddress, "")
        widgetView.setTextViewText(R.id.textViewName, "")
        widgetView.setTextViewText(R.id.textViewDetails, "")
        widgetView.setTextViewText(R.id.textViewTime, "")
        widgetView.setOnClickPendingIntent(R.id.iconRefreshWidget, createRefreshPendingIntent(appContext))
        if (stationId != null) {
            widgetView.setOnClickPendingIntent(R.id.cardIndexContent, buildStationPendingIntent(appContext, stationId))
        }
        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        // updateAppWidget replaces the whole view, so anything left over from an earlier draw is
        // cleared.
        appWidgetManager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Same layout as showWidgetMessage but with the loading placeholder. It always binds the
     * station tap, because refreshWidgets always has a station id.
     */
    private fun showLoadingWidget(stationId: Long, widgetId: Int) {
        val widgetView = RemoteViews(appContext.packageName, R.layout.station_widget)
        widgetView.setImageViewResource(R.id.backgroundColor, R.drawable.air_quality_background_offline)
        widgetView.setTextColor(R.id.textViewAddress, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.textViewName, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.textViewDetails, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.airIndexQuality, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextColor(R.id.textViewTime, ContextCompat.getColor(appContext, R.color.white))
        widgetView.setTextViewText(R.id.airIndexQuality, appContext.getString(R.string.widget_loading_placeholder))
        widgetView.setTextViewText(R.id.textViewAddress, "")
        widgetView.setTextViewText(R.id.textViewName, "")
        widgetView.setTextViewText(R.id.textViewDetails, "")
        widgetView.setTextViewText(R.id.textViewTime, "")
        widgetView.setOnClickPendingIntent(R.id.iconRefreshWidget, createRefreshPendingIntent(appContext))
        widgetView.setOnClickPendingIntent(R.id.cardIndexContent, buildStationPendingIntent(appContext, stationId))
        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        appWidgetManager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Builds the full station view and pushes it. Any exception is logged and the widget is
     * dropped from pendingWidgetIds. The two early returns below leave the widget unchanged and
     * write no timestamp.
     */
    private fun renderStationWidget(station: Station, widgetId: Int) {
        try {
            analyticsProvider.logEventFirebase("widget_update", null)
            val remoteViews = RemoteViews(appContext.packageName, R.layout.station_widget)
            Timber.d("setStationWidgetDetails, station: %s", station.id)
            val circleImageView: Int
            val qualityText: String
            // Sensor details are drawn only when both checks pass; otherwise the else branch shows
            // the offline background with empty quality text.
            if (station.sensors.isNotEmpty() && station.lowestSensor != null) {
                val currentLevel: QualityIndexLevel?
                try {
                    // Reading the quality index may throw; in that case the method stops before
                    // touching the widget.
                    currentLevel = station.lowestSensor!!.sensorQualityIndex
                } catch (e: Exception) {
                    Timber.e(e, "setStationWidgetDetails - get current level")
                    e.printStackTrace()
                    return
                }
                if (currentLevel == null) {
                    Timber.w("setStationWidgetDetails, current level is null")
                    return
                }
                Timber.d("setStationWidgetDetails, current level is : %s", currentLevel)
                circleImageView = currentLevel.sensorLevelDrawable
                qualityText = currentLevel.getQualityName(appContext)
                // Example: a lowest sensor with limit 45.27 produces the name from QualityIndex
                // followed by "(45.3%)", formatted in the default locale.
                val detailsText = QualityIndex.getName(station.lowestSensor!!.typeId)
                    .append("(")
                    .append(String.format(Locale.getDefault(), "%.1f", station.lowestSensor!!.limit))
                    .append("%)")
                Timber.d("setStationWidgetDetails, details: $detailsText")

                // Dark text on the three best quality levels, white text otherwise
                when (currentLevel.quality) {
                    0, 1, 2 -> {
                        remoteViews.setTextColor(R.id.textViewAddress, ContextCompat.getColor(appContext, R.color.text_dark))
                        remoteViews.setTextColor(R.id.textViewName, ContextCompat.getColor(appContext, R.color.text_dark))
                        remoteViews.setTextColor(R.id.textViewDetails, ContextCompat.getColor(appContext, R.color.text_dark))
                        remoteViews.setTextColor(R.id.airIndexQuality, ContextCompat.getColor(appContext, R.color.text_dark))
                        remoteViews.setTextColor(R.id.textViewTime, ContextCompat.getColor(appContext, R.color.text_dark))
                    }
                    else -> {
                        remoteViews.setTextColor(R.id.textViewAddress, ContextCompat.getColor(appContext, R.color.white))
                        remoteViews.setTextColor(R.id.textViewName, ContextCompat.getColor(appContext, R.color.white))
                        remoteViews.setTextColor(R.id.textViewDetails, ContextCompat.getColor(appContext, R.color.white))
                        remoteViews.setTextColor(R.id.airIndexQuality, ContextCompat.getColor(appContext, R.color.white))
                        remoteViews.setTextColor(R.id.textViewTime, ContextCompat.getColor(appContext, R.color.white))
                    }
                }
                // set Address and City
                if (widgetRepository.getWidgetShouldDisplayAddress(widgetId)) {
                    remoteViews.setViewVisibility(R.id.textViewName, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.textViewAddress, View.VISIBLE)
                    // With both city and address present, both lines are shown. With only one, it
                    // goes into the name line and the address line is hidden. With neither, both
                    // lines stay visible with the layout's own text.
                    when {
                        station.city.isNullOrBlank().not() && station.address.isNullOrBlank().not() -> {
                            remoteViews.setTextViewText(R.id.textViewAddress, station.address)
                            remoteViews.setTextViewText(R.id.textViewName, station.city)
                        }
                        station.city.isNullOrBlank().not() -> {
                            remoteViews.setTextViewText(R.id.textViewName, station.city)
                            remoteViews.setViewVisibility(R.id.textViewAddress, View.GONE)
                        }
                        station.address.isNullOrBlank().not() -> {
                            remoteViews.setTextViewText(R.id.textViewName, station.address)
                            remoteViews.setViewVisibility(R.id.textViewAddress, View.GONE)
                        }
                    }
                } else {
                    // Without the address option only the city is shown. A blank city leaves both
                    // lines as the layout defines them.
                    if (station.city.isNullOrBlank().not()) {
                        remoteViews.setViewVisibility(R.id.textViewAddress, View.GONE)
                        remoteViews.setViewVisibility(R.id.textViewName, View.VISIBLE)
                        remoteViews.setTextViewText(R.id.textViewName, station.city)
                    }
                }
                // The details line shows the lowest sensor's name and limit from above, or is
                // hidden.
                if (widgetRepository.getWidgetShouldDisplayDetails(widgetId)) {
                    remoteViews.setViewVisibility(R.id.textViewDetails, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.textViewDetails, detailsText.toString())
                } else {
                    remoteViews.setViewVisibility(R.id.textViewDetails, View.GONE)
                }
            } else {
                // Text colours and the name, address and details visibility keep the layout
                // defaults in this branch.
                Timber.d("setStationWidgetDetails - sensor data is null")
                qualityText = ""
                circleImageView = R.drawable.air_quality_background_offline
            }
            Timber.d("setStationWidgetDetails - quality text: $qualityText")

            remoteViews.setImageViewResource(R.id.backgroundColor, circleImageView)
            remoteViews.setTextViewText(R.id.airIndexQuality, qualityText)
            val stationTime = station.latestTimestamp
            // The time line is hidden first and shown again only when a positive timestamp is
            // formatted.
            remoteViews.setViewVisibility(R.id.textViewTime, View.GONE)
            if (stationTime > 0) {
                val date = Date()
                date.time = stationTime
                val cal = Calendar.getInstance()
                cal.time = date
                // GIOS readings are rounded to the nearest quarter hour, with remainders under 8
                // rounded down. For example 10:07 becomes 10:00, 10:08 becomes 10:15, and 10:53
                // becomes 11:00 because Calendar.add carries into the hour.
                if (station.isGIOS) {
                    val minutes = cal.get(Calendar.MINUTE)
                    val remainder = minutes % 15
                    val adjustment = if (remainder < 8) -remainder else 15 - remainder
                    cal.add(Calendar.MINUTE, adjustment)
                }
                // Hours and minutes only, in the device's default locale and time zone.
                val timestamp = SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.time)
                remoteViews.setTextViewText(R.id.textViewTime, timestamp)
                Timber.d("setStationWidgetDetails, last reading: $timestamp")
                remoteViews.setViewVisibility(R.id.textViewTime, View.VISIBLE)
            } else {
                Timber.d("setStationWidgetDetails - latest timestamp is 0")
            }
            //update button
            remoteViews.setOnClickPendingIntent(R.id.iconRefreshWidget, createRefreshPendingIntent(appContext))
            //whole widget clickable
            remoteViews.setOnClickPendingIntent(
                R.id.cardIndexContent,
                buildStationPendingIntent(appContext, station.id)
            )
            try {
                val appWidgetManager = AppWidgetManager.getInstance(appContext)
                appWidgetManager.updateAppWidget(widgetId, remoteViews)
                // The timestamp is written only after updateAppWidget succeeds. Both the
                // one-minute refresh check and the twenty-minute stale check read this key.
                // The plain key holds the latest update of any widget, read by the analytics upload.
                sharedPreferences.edit().putLong("widget_update$widgetId", System.currentTimeMillis())
                    .putLong("widget_update", System.currentTimeMillis()).apply()
                // On success the widget leaves the pending set along with its new timestamp; the
                // catch below removes it too, but without writing one.
                pendingWidgetIds.remove(widgetId)
            } catch (e: Exception) {
                Timber.d("Failed to update widget " + e.localizedMessage)
                pendingWidgetIds.remove(widgetId)
                e.printStackTrace()
            }
        } catch (e: Exception) {
            Timber.d("Failed to run update widget " + e.localizedMessage)
            // Outer failures also clear the pending entry but write no timestamp, so the next run
            // will try this widget again.
            pendingWidgetIds.remove(widgetId)
        }
    }

    //Set new widget operation on queue
    private fun enqueueStationUpdate(widgetId: Int, stationId: Long) {
        Timber.d("EnqueueWork - widget: $widgetId, station: $stationId")
        // The lookup runs on the io scheduler, and the result is drawn on the main thread. The
        // subscription goes into disposables, and the call returns before the station arrives.
        disposables.add(stationRepository.getStationById(stationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { station ->
                    renderStationWidget(
                        station!!,
                        widgetId
                    )
                },
                { error ->
                    if (error !is NoSuchElementException)
                        // A station that cannot be found is logged only at debug level; any other
                        // error is also logged as an error.
                        Timber.e(error, "Failed to update Widget by station id: $stationId")
                    Timber.d("Kanarek widget fail to fetch station by id: $stationId, error: ${error.localizedMessage}")
                    // Every failed fetch replaces the loading view with the error text and keeps
                    // the tap target for the station.
                    showWidgetMessage(stationId, widgetId, appContext.getString(R.string.error_widget))
                    pendingWidgetIds.remove(widgetId)
                }
            )
        )
    }

    /**
     * Two passes over the same ids. The first marks every due widget as pending before any fetch
     * starts, so an early result cannot remove an entry that was never added.
     */
    private fun refreshWidgets() {
        val widgetManager = AppWidgetManager.getInstance(appContext)
        val widgetName = ComponentName(appContext.packageName, StationWidget::class.java.name)
        val widgets = widgetManager.getAppWidgetIds(widgetName)
        // Both maps start empty, so entries left from an earlier call in the same worker are
        // dropped.
        nearbyStationIds.clear()
        pendingWidgetIds.clear()

        // Re-bind the refresh button on recently updated widgets
        widgets.forEach { widget ->
            val shouldUpdate = System.currentTimeMillis() - sharedPreferences.getLong("widget_update$widget", 0) > refreshIntervalMillis
            // Example: a widget drawn 30 seconds ago gives 30,000, which is not over 60,000, so it
            // only gets its button rebound.
            if (!shouldUpdate) {
                refreshWidget(widget, appContext)
            } else {
                // Mark widgets that need an update as pending
                pendingWidgetIds[widget] = 0L
            }
        }

        // The elapsed time is measured again here rather than reused from the first pass.
        widgets.forEach { widget ->
            val shouldUpdate = System.currentTimeMillis() - sharedPreferences.getLong("widget_update$widget", 0) > refreshIntervalMillis
            if (shouldUpdate) {
                Timber.d("onReceive - update: $widget")
                val widgetStationId = widgetRepository.getWidgetStationId(widget)
                val widgetShouldNearby = widgetRepository.getWidgetShouldNearby(widget)
                // A failed loading view is only logged; the station update still goes ahead.
                try {
                    showLoadingWidget(widgetStationId, widget)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to update widget with initial data")
                }
                // Nearby-mode widgets are only recorded in nearbyStationIds and get no fetch here;
                // the others get their station fetched and drawn.
                if (widgetShouldNearby) {
                    nearbyStationIds[widget] = widgetStationId
                } else {
                    enqueueStationUpdate(widget, widgetStationId)
                }
            }
        }
    }

    /**
     * Success is reported once the fetches have been started; their results arrive later through
     * the Rx callbacks.
     */
    override suspend fun doWork(): Result {
        refreshWidgets()
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // A fixed notification id paired with the notification from NotificationHandler;
        // WorkManager uses this when the work has to run in the foreground.
        return ForegroundInfo(2123, notificationHandler.buildForegroundNotification(appContext))
    }

}
