/*
 * Parcelable, Gson-mapped record of a city's avgPm25 and avgPm10 values, its station count and its
 * station ids.
 */
package pl.tajchert.canary.data.local

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CityAvg(
    @Expose
    @SerializedName("city")
    var city: String? = null,
    @Expose
    @SerializedName("avgPm25")
    var avgPm25: Double? = null,
    @Expose
    @SerializedName("avgPm10")
    var avgPm10: Double? = null,
    @Expose
    @SerializedName("stationsNum")
    var stationsNum: Int = 0,
    @Expose
    @SerializedName("stationIds")
    var stationIds: List<Long> = emptyList(),
) : Parcelable
