/*
 * Holds explanatory text for one sensor parameter, identified by idParam, and supplies a fixed
 * catalogue of such entries. getSensors reads each intro, description and wiki link from string
 * resources through the given Context, so the text follows that Context's resources, and it builds
 * a new list on every call.
 */
package pl.tajchert.canary.data.local

import android.content.Context
import java.util.ArrayList
import pl.tajchert.canary.R

class SensorInfo(
    var idParam: Long?,
    var intro: String,
    var description: String,
    var wikiUrl: String
) {
    companion object {
        /**
         * The list keeps insertion order, which is not sorted by idParam, so a caller looking up a
         * sensor has to match idParam rather than rely on position. All seven entries carry a
         * non-null id even though the field allows null.
         */
        fun getSensors(context: Context): ArrayList<SensorInfo> {
            val sensors: ArrayList<SensorInfo> = ArrayList()
            // Each entry uses three resources named alike, for intro, desc and url, so adding a
            // sensor needs all three string resources defined.
            sensors.add(
                SensorInfo(
                    1L,
                    context.getString(R.string.sensor_so2_info_intro),
                    context.getString(R.string.sensor_so2_info_desc),
                    context.getString(R.string.sensor_so2_info_url)
                )
            )

            sensors.add(
                SensorInfo(
                    10L,
                    context.getString(R.string.sensor_c6h6_info_intro),
                    context.getString(R.string.sensor_c6h6_info_desc),
                    context.getString(R.string.sensor_c6h6_info_url)
                )
            )

            sensors.add(
                SensorInfo(
                    3L,
                    context.getString(R.string.sensor_pm10_info_intro),
                    context.getString(R.string.sensor_pm10_info_desc),
                    context.getString(R.string.sensor_pm10_info_url)
                )
            )

            sensors.add(
                SensorInfo(
                    5L,
                    context.getString(R.string.sensor_o3_info_intro),
                    context.getString(R.string.sensor_o3_info_desc),
                    context.getString(R.string.sensor_o3_info_url)
                )
            )

            sensors.add(
                SensorInfo(
                    6L,
                    context.getString(R.string.sensor_NO2_info_intro),
                    context.getString(R.string.sensor_NO2_info_desc),
                    context.getString(R.string.sensor_NO2_info_url)
                )
            )

            sensors.add(
                SensorInfo(
                    69L,
                    context.getString(R.string.sensor_PM25_info_intro),
                    context.getString(R.string.sensor_PM25_info_desc),
                    context.getString(R.string.sensor_PM25_info_url)
                )
            )

            sensors.add(
                SensorInfo(
                    8L,
                    context.getString(R.string.sensor_CO_info_intro),
                    context.getString(R.string.sensor_CO_info_desc),
                    context.getString(R.string.sensor_CO_info_url)
                )
            )

            // Callers get their own mutable list, so changing it has no effect on later calls.
            return sensors
        }
    }
}
