/*
 * Gson-mapped response holding a station list and its timestamp; missing fields default to 0 and
 * an empty list.
 */
package pl.tajchert.canary.data.aws.stations

import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import pl.tajchert.canary.data.aws.Station

data class ResponseStations(
        @SerializedName("timestamp") val timestamp: Long = 0,
        @SerializedName("stations") val stations: ArrayList<Station> = ArrayList()
)
