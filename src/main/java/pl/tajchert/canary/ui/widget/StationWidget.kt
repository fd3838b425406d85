/*
 * Home-screen widget provider that removes stored data for deleted widgets and hands all redrawing
 * to a one-time WorkManager job, JobWidgetUpdate. Both system update broadcasts and widget click
 * broadcasts queue this job. On a click, the broadcast's extras decide what follows. A "stationid"
 * extra opens the station screen on top of the main screen. Otherwise an "action" extra of
 * "settings" opens settings, and "update" shows a confirmation toast.
 */
package pl.tajchert.canary.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.WidgetRepository
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.SettingsActivity
import pl.tajchert.canary.ui.activity.StationActivity
import pl.tajchert.canary.ui.widget.jobs.JobWidgetUpdate
import timber.log.Timber

class StationWidget : AppWidgetProvider(), KoinComponent {
    private val widgetRepository by inject<WidgetRepository>()
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Timber.d("onDeleted widgets")
        // Deletes the data for each removed id, and does nothing for an empty array.
        for (appWidgetId in appWidgetIds) {
            Timber.d("onDeleted : $appWidgetId")
            widgetRepository.deleteWidgetData(appWidgetId)
        }
    }

    override fun onDisabled(context: Context) {
        Timber.d("onDisabled no widgets")
    }

    override fun onEnabled(context: Context) {
        Timber.d("onEnabled first widget")
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The base class call sends the standard widget broadcasts on to onUpdate, onDeleted,
        // onEnabled and onDisabled, so that has to happen before the custom click handling.
        super.onReceive(context, intent)
        Timber.d("onReceive")
        intent?.action?.let { action ->
            if (action.contains(JobWidgetUpdate.clickAction)) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val myWidget = ComponentName(context.packageName, StationWidget::class.java.name)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(myWidget)
                // Queues the refresh only when at least one instance of this widget is still
                // placed, and before the extras are read, so every click also refreshes the
                // widgets.
                if (appWidgetIds.isNotEmpty()) {
                    enqueueWidgetUpdate(context)
                }
                intent.extras?.let { extras ->
                    if (extras.containsKey("stationid")) {
                        Timber.d("onReceive - with stationId: ${extras.getLong("stationid")}")
                        val startActivityIntent = Intent(context, StationActivity::class.java).apply {
                                // Bundle.getLong gives 0 when the value is missing or is not a
                                // long.
                                putExtra("stationid", extras.getLong("stationid"))
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                this.action = "widget"
                            }

                        val parentActivityIntent = Intent(context, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        Timber.d("onReceive - starting activity")

                        // Starting both intents together builds a back stack with the main screen
                        // under the station screen, so pressing back from the station goes to the
                        // main screen.
                        context.startActivities(arrayOf(parentActivityIntent, startActivityIntent))
                        // Returning here gives a station id priority over any "action" extra in
                        // the same broadcast.
                        return
                    }
                    if (extras.containsKey("action")) {
                        // Putting the literal first keeps the comparison working when getString
                        // returns null.
                        if ("settings" == extras.getString("action")) {
                            val intentSettingsActivity =
                                Intent(context, SettingsActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            context.startActivity(intentSettingsActivity)
                        } else if ("update" == extras.getString("action")) {
                            Toast.makeText(context, R.string.widgets_updated, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                }
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Timber.d("onUpdate widgets")
        if (appWidgetIds.isNotEmpty()) {
            enqueueWidgetUpdate(context)
        }
    }

    companion object : KoinComponent {
        /**
         * A companion function, so other code can request a widget refresh without a provider
         * instance. Each call enqueues a separate, non-unique request, so repeated calls can queue
         * several runs.
         */
        fun enqueueWidgetUpdate(context: Context) {
            val work = OneTimeWorkRequest.Builder(JobWidgetUpdate::class.java).apply {
                    // Asks for expedited execution, and if the expedited quota is used up, the job
                    // runs as ordinary work instead of being rejected.
                    setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                }.build()
            WorkManager.getInstance(context).enqueue(work)
        }
    }
}
