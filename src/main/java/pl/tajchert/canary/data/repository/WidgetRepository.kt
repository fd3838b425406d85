/*
 * Contract for per-widget settings keyed by app widget id: the chosen station and the address,
 * details and nearby flags, with save and delete.
 */
package pl.tajchert.canary.data.repository

interface WidgetRepository {

    fun getWidgetStationId(appWidgetId: Int): Long
    fun getWidgetShouldDisplayAddress(appWidgetId: Int): Boolean
    fun getWidgetShouldDisplayDetails(appWidgetId: Int): Boolean
    fun getWidgetShouldNearby(appWidgetId: Int): Boolean
    fun saveWidgetData(appWidgetId: Int, displayAddress: Boolean, displayDetails: Boolean, stationId: Long)
    fun deleteWidgetData(appWidgetId: Int)
}
