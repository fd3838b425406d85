/*
 * Stores each app widget's settings in a private SharedPreferences file, with one key per setting
 * built as "appwidget_", the widget id and a suffix. saveWidgetData writes all four keys together
 * and deleteWidgetData removes them. Each getter reads one key and falls back to a default when
 * nothing was saved.
 */
package pl.tajchert.canary.data.repository

import android.content.Context
import org.koin.core.component.KoinComponent

class WidgetRepositoryImpl(context: Context): WidgetRepository, KoinComponent {
    private val PREFS_NAME: String = "org.example.canary.widgets"
    private val PREF_PREFIX_KEY: String = "appwidget_"

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    val prefs = context.getSharedPreferences(PREFS_NAME, 0)

    override fun deleteWidgetData(appWidgetId: Int) {
        val prefsEdit = prefs.edit()
        prefsEdit.remove(PREF_PREFIX_KEY + appWidgetId + "_stationid")
        prefsEdit.remove(PREF_PREFIX_KEY + appWidgetId + "_address")
        prefsEdit.remove(PREF_PREFIX_KEY + appWidgetId + "_nearby")
        prefsEdit.remove("$PREF_PREFIX_KEY${appWidgetId}_details")
        // apply writes in the background, unlike the commit used when saving.
        prefsEdit.apply()
    }

    override fun getWidgetShouldDisplayAddress(appWidgetId: Int): Boolean {
        val key = "$PREF_PREFIX_KEY${appWidgetId}_address"
        // Guards the key length; for widget id 42 the key "appwidget_42_address" is 20 characters.
        if (key.length > 80) {
            throw RuntimeException("Key for address widget too long, widget id: $appWidgetId")
        }
        return prefs.getBoolean(key, false)
    }

    override fun getWidgetShouldDisplayDetails(appWidgetId: Int): Boolean {
        val key = "$PREF_PREFIX_KEY${appWidgetId}_details"
        if (key.length > 80) {
            throw RuntimeException("Key for details widget too long, widget id: $appWidgetId")
        }
        return prefs.getBoolean(key, false)
    }

    override fun getWidgetShouldNearby(appWidgetId: Int): Boolean {
        val key = "$PREF_PREFIX_KEY${appWidgetId}_nearby"
        if (key.length > 80) {
            throw RuntimeException("Key for nearby widget too long, widget id: $appWidgetId")
        }
        return prefs.getBoolean(key, false)
    }

    override fun getWidgetStationId(appWidgetId: Int): Long {
        val key = "$PREF_PREFIX_KEY${appWidgetId}_stationid"
        if (key.length > 80) {
            throw RuntimeException("Key for station id widget too long, widget id: $appWidgetId")
        }
        // Long.MAX_VALUE is returned when no station id was saved for this widget.
        return prefs.getLong(key, Long.MAX_VALUE)
    }

    override fun saveWidgetData(appWidgetId: Int, displayAddress: Boolean, displayDetails: Boolean, stationId: Long) {
        // keeps the longest key within the 80-character limit checked by the getters
        if (appWidgetId.toString().length > 59) {
            throw RuntimeException("Key for station save widget too long, widget id: $appWidgetId")
        }
        val prefs = prefs.edit()
        prefs.putLong("$PREF_PREFIX_KEY${appWidgetId}_stationid", stationId)
        // The nearby flag is not a parameter and is always stored as false, so
        // getWidgetShouldNearby returns false for every saved widget.
        prefs.putBoolean("$PREF_PREFIX_KEY${appWidgetId}_nearby", false)
        prefs.putBoolean("$PREF_PREFIX_KEY${appWidgetId}_address", displayAddress)
        prefs.putBoolean("$PREF_PREFIX_KEY${appWidgetId}_details", displayDetails)
        // commit blocks until the four values are written.
        prefs.commit()
    }

}
