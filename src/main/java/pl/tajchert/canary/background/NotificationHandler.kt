/*
 * Builds and posts the app's notifications: a station alert, a missing-location error, and a
 * notice for a location foreground service. On Android 8+, createNotificationChannels must run
 * before anything is posted, because each builder targets one of the three channel ids kept in the
 * companion. The alert and the error each open an activity through a PendingIntent, log an event
 * through the injected AnalyticsProvider, and are handed to CanaryApp.houston with a fixed id and
 * tag. The foreground notification is only built and returned to the caller.
 */
package pl.tajchert.canary.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.SettingsActivity
import pl.tajchert.canary.ui.activity.SplashActivity

/**
 * The stored context is used by the alert and error methods, while buildForegroundNotification
 * uses its own parameter instead.
 */
class NotificationHandler(private var context: Context) : KoinComponent {

    companion object {
        private val TAG = NotificationHandler::class.java.canonicalName

        val stationsChannelId = "channel_stations"
        val generalChannelId = "channel_general"
        val foregroundChannelId = "channel_foreground"

        /**
         * On Android 8+ this returns a channel with yellow lights and vibration enabled. Below
         * that version it returns null, since channels do not exist there, and callers skip the
         * null.
         */
        private fun createChannel(id: String, name: CharSequence, importance: Int): NotificationChannel? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(id, name, importance)

                channel.enableLights(true)
                channel.lightColor = Color.YELLOW
                channel.enableVibration(true)

                return channel
            }
            return null
        }

        /**
         * Stations get default importance, while the general and foreground channels get low
         * importance. Registering an existing id again does not reset an importance the user
         * changed, so this can run on every start.
         */
        fun createNotificationChannels(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                createChannel(stationsChannelId, context.getString(R.string.notifChannelStations), NotificationManager.IMPORTANCE_DEFAULT)?.let {
                    manager.createNotificationChannel(it)
                }

                createChannel(generalChannelId, context.getString(R.string.notifChannelGeneral), NotificationManager.IMPORTANCE_LOW)?.let {
                    manager.createNotificationChannel(it)
                }

                createChannel(foregroundChannelId, context.getString(R.string.notifChannelGeneral), NotificationManager.IMPORTANCE_LOW)?.let {
                    manager.createNotificationChannel(it)
                }
            }
        }
    }

    private val analytics: AnalyticsProvider by inject()

    fun buildForegroundNotification(context: Context): Notification {
        // The channel id string passed to the builder is replaced by setChannelId below, so this
        // notification uses foregroundChannelId. PRIORITY_MIN only takes effect below Android 8,
        // where there are no channels.
        val builder = NotificationCompat.Builder(context, context.getString(R.string.notifChannelLocation))
                .setSmallIcon(R.drawable.ic_notif_app)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryGray))
                .setAutoCancel(true)
                .setChannelId(foregroundChannelId)
                .setPriority(Notification.PRIORITY_MIN)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setContentTitle(context.getString(R.string.notification_location_foreground))
        builder.setContentText(context.getString(R.string.notification_location_subtitle))
        return builder.build()
    }

    fun notifyStationAlert(station: Station) {
        val siteIntent = Intent(context, SplashActivity::class.java)
        val intentExtras = Bundle()
        siteIntent.action = "a"
        intentExtras.putLong("stationid", station.id.toLong())
        intentExtras.putString("navigate", "station_notif")
        siteIntent.putExtras(intentExtras)
        // FLAG_IMMUTABLE is only available from API 23, so older versions fall back to
        // FLAG_UPDATE_CURRENT.
        val flag = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        // The request code is the current time in seconds. Alerts posted in different seconds
        // therefore get separate PendingIntents instead of matching one from an earlier alert.
        val pendingIntent = PendingIntent.getActivity(context, (System.currentTimeMillis() / 1000).toInt(), siteIntent, flag)
        val builder = NotificationCompat.Builder(context, context.getString(R.string.notifChannelStations))
                .setSmallIcon(R.drawable.ic_notif_app)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryGray))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setChannelId(stationsChannelId)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pendingIntent)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        val sharedPrefs = CanaryApp.sharedPreferences
        // With sound off, only vibration is kept and the sound is cleared. On Android 8+ the
        // stations channel's settings govern sound and vibration instead of these defaults.
        if (SettingsActivity.getNotifSound(sharedPrefs)) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            builder.setSound(null)
        }

        // The title falls back step by step. City "A" with address "B" gives "A - B". A blank
        // address gives "A", a blank city gives "B", and if both are blank the title is empty.
        val title = if (!station.city.isBlank() && !station.address.isBlank()) station.city + " - " + station.address else if (!station.city.isBlank()) station.city else if (!station.address.isBlank()) station.address else ""
        builder.setContentTitle(title)

        var subtitleText = ""
        var percentage = 0.0
        val bundle = Bundle()

        // Without a lowest sensor, the subtitle stays empty and percentage stays 0.0 for
        // analytics. With a limit of 87.6, the text shows round(87.6) = 88%, but the Google event
        // below logs 87 because toLong truncates.
        station.lowestSensor?.let {
            percentage = it.limit!!
            subtitleText = context.getString(R.string.notification_subtitle)
            subtitleText += " " + Math.round(percentage).toInt().toString() + "%"
            subtitleText += " " + context.getString(R.string.notification_standard)
            bundle.putDouble("over_percentage", percentage)
        }
        bundle.putDouble("stationId", station.id.toDouble())
        bundle.putInt("source", station.sourceInt)

        analytics.logEventGoogle("notif", "alert", "notification_alert", percentage.toLong())
        analytics.logEventFirebase("notif_show_alert", bundle)
        builder.setContentText(subtitleText)
        // Station alerts are always passed id 1 and tag "station", while the location error below
        // uses id 0 and tag "error_location".
        CanaryApp.houston.notify(1, builder.build(), "station")
    }

    /**
     * Posts a general-channel notice that no location is available. Tapping it opens MainActivity
     * with no extras, using the same per-second request code scheme as the station alert.
     */
    fun notifyLocationError() {
        val siteIntent = Intent(context, MainActivity::class.java)
        val flag = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, (System.currentTimeMillis() / 1000).toInt(), siteIntent, flag)
        val builder = NotificationCompat.Builder(context, context.getString(R.string.notifChannelGeneral))
                .setSmallIcon(R.drawable.ic_notif_app)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryGray))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setChannelId(generalChannelId)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pendingIntent)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        analytics.logEventFirebase("notif_error", null)
        builder.setContentTitle(context.getString(R.string.app_name) + " - " + context.getString(R.string.error_no_location_title))
        builder.setContentText(context.getString(R.string.error_no_location))
        CanaryApp.houston.notify(0, builder.build(), "error_location")
    }

}
