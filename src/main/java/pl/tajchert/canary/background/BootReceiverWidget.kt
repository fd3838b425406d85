/*
 * Handles the boot-completed broadcast. It asks every placed StationWidget instance to refresh by
 * sending it a widget update broadcast. When the background alert setting is on, it also schedules
 * the nearest-station check again through SettingsActivity.
 */
package pl.tajchert.canary.background

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.ui.activity.SettingsActivity
import pl.tajchert.canary.ui.widget.StationWidget
import timber.log.Timber

class BootReceiverWidget : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved lazily through Koin, so it is first looked up when the alert setting is read at the
     * end of a boot broadcast.
     */
    private val localSettings: RepositoryLocalSettings by inject()

    override fun onReceive(context: Context, intent: Intent?) {
        intent?.let {
            if (it.action!!.equals(Intent.ACTION_BOOT_COMPLETED, ignoreCase = true)) {
                val updateIntent = Intent(context, StationWidget::class.java)
                updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                val widgetManager = AppWidgetManager.getInstance(context)
                // Holds the ids of all this app's StationWidget instances. With no widgets placed
                // the array is empty, and the update broadcast is still sent with no ids.
                val ids = widgetManager.getAppWidgetIds(ComponentName(context, StationWidget::class.java))
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                context.sendBroadcast(updateIntent)
                Timber.d("BootReceiverWidget - onReceive")
                if (localSettings.alertBackgroundEnabled()) {
                    SettingsActivity.scheduleNearestCheck(context)
                }
            }
        }
    }
}
