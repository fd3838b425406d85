/*
 * Builds, for one day and one substance code, the address of a forecast map image and of its scale
 * image. Both are derived in the init block from calendar, substance and isMaxLevels, so any url
 * or urlScale passed to the constructor is replaced, and later changes to those inputs do not
 * update them.
 */
package pl.tajchert.canary.data.local

import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.parcelize.Parcelize

@Parcelize
data class ForecastDay(
    var calendar: Calendar = Calendar.getInstance(),
    var substance: String = "",
    var isMaxLevels: Boolean = false,
    var url: String = "",
    var urlScale: String = "",
): Parcelable {

    init {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val dateString = sdf.format(calendar.time)
        // The suffix is picked by isMaxLevels, so substance P10 with isMaxLevels true gives PL,
        // then the yyyyMMdd date, then P10_12U.jpg, while AQI01 never takes a suffix.
        var maxLevelsSuffix = "00U"
        if (isMaxLevels) {
            maxLevelsSuffix = "12U"
        }

        //MAP IMAGE
        if ("AQI01" == substance) {
            url = "PL" + dateString + substance + ".jpg"
        } else {
            url = "PL" + dateString + substance + "_" + maxLevelsSuffix + ".jpg"
        }
        // The base prefix is read from the canary.images.url system property and falls back to a
        // fixed default when the property is unset.
        url = System.getProperty("canary.images.url", "https://s3.eu-central-1.amazonaws.com/kanarek/") + "smogecast/ekoprognoza/" + url

        //SCALE
        if ("AQI01" == substance) {
            urlScale = "aqi"
        } else if ("CO" == substance) {
            urlScale = "CO"
        } else if ("NO2" == substance) {
            urlScale = "NO2"
        } else if ("O3" == substance) {
            urlScale = if (isMaxLevels) {
                "ozon_max"
            } else {
                "ozon_avg"
            }
        } else if ("P10" == substance) {
            urlScale = "PM10"
        } else if ("P25" == substance) {
            urlScale = "PM25"
        } else if ("SO2" == substance) {
            urlScale = "SO2"
        }
        // A substance not matched above keeps the urlScale value it was constructed with inside
        // the scale file name.
        urlScale = System.getProperty("canary.images.url", "https://s3.eu-central-1.amazonaws.com/kanarek/") + "scale/scale_$urlScale.jpg"
    }

}
