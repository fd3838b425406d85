/*
 * Groups forecasts for one substance over three consecutive days, starting with the current day,
 * as ForecastDay objects in an average list and a max-levels list filled by init. The companion
 * getter builds a new list of seven substances on every access, and each one fills its own day
 * lists when constructed.
 */
package pl.tajchert.canary.data.local

import android.os.Parcelable
import java.util.ArrayList
import java.util.Calendar
import kotlinx.parcelize.Parcelize

@Parcelize
data class ForecastSubstance(
    var substance: String = "",
    var forecastDaysAvg: ArrayList<ForecastDay> = arrayListOf(),
    var forecastDaysMax: ArrayList<ForecastDay> = arrayListOf()
): Parcelable {
    companion object {
        val forecast: ArrayList<ForecastSubstance>
            get() {
                val forecast: ArrayList<ForecastSubstance> = ArrayList()

                val substances: ArrayList<String> = ArrayList()
                substances.add("AQI01")
                substances.add("P25")
                substances.add("P10")
                substances.add("CO")
                substances.add("NO2")
                substances.add("SO2")
                substances.add("O3")

                for (substance in substances) {
                    val forecastSubstance = ForecastSubstance(substance)
                    forecast.add(forecastSubstance)
                }
                return forecast
            }
    }

    init {
        val calendar = Calendar.getInstance()
        // Entries are appended, so lists passed to the constructor keep their existing items and
        // gain three more each.
        for (i in 0..2) {
            // Each day gets its own Calendar copy because ForecastDay keeps the instance it
            // receives, and sharing calendar would leave every entry on the date after the final
            // increment.
            val calendarTemp = Calendar.getInstance()
            calendarTemp.setTime(calendar.time)
            // AQI01 fills only the average list, giving three average entries and no max entries,
            // while O3 gets three of each.
            if ("AQI01" != substance) {
                val forecastDayMax = ForecastDay(calendarTemp, substance, true)
                forecastDaysMax.add(forecastDayMax)
            }
            val forecastDayAvg = ForecastDay(calendarTemp, substance, false)
            forecastDaysAvg.add(forecastDayAvg)

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
}
