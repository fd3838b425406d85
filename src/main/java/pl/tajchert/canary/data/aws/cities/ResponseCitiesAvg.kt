/*
 * Parcelable model of a per-city average air-quality response, read from JSON by Gson: a timestamp
 * plus a list of cities, each with PM averages, station counts, station lists and ranking
 * positions. Two derived properties turn a city's current PM10 and PM2.5 averages into a quality
 * level through CommonTools.getQualityIndexLevel.
 */
package pl.tajchert.canary.data.aws.cities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.data.QualityIndexLevel

@Parcelize
data class ResponseCitiesAvg(
    @SerializedName("timestamp")
    var timestamp: Long? = null,
    @SerializedName("cities")
    var cities: List<City> = emptyList()
) : Parcelable {

    /**
     * Only id has no default. Some Kotlin names differ from their JSON keys: "stations" fills
     * stationCities, and "rank" and "rankAll" fill the two ranking fields.
     */
    @Parcelize
    data class City(
        @SerializedName("id")
        var id: String,
        @SerializedName("cityName")
        var cityName: String? = null,
        @SerializedName("avgPm25")
        var avgPm25: Double? = null,
        @SerializedName("avgPm10")
        var avgPm10: Double? = null,
        @SerializedName("avg24hPm10")
        var avg24hPm10: Double? = null,
        @SerializedName("avg24hPm25")
        var avg24hPm25: Double? = null,
        @SerializedName("avg24hPm10Gios")
        var avg24hPm10Gios: Double? = null,
        @SerializedName("avg24hPm25Gios")
        var avg24hPm25Gios: Double? = null,
        @SerializedName("stationsNum")
        var stationsNum: Int? = null,
        @SerializedName("stationsNumGios")
        var stationsNumGios: Int? = null,
        @SerializedName("stationIds")
        var stationIds: List<Long> = emptyList(),
        @SerializedName("stations")
        var stationCities: List<Station>? = emptyList(),
        @SerializedName("rank")
        var rankingPosition: Int? = null,
        @SerializedName("rankAll")
        var rankingPositionAll: Int? = null
    ) : Parcelable {

        /**
         * Worked out again on each read from the current avgPm10, not the 24-hour value. Parcelize
         * writes only constructor properties, so this is never stored.
         */
        val currentLevelPm10: QualityIndexLevel?
            get() = CommonTools.getQualityIndexLevel(3L, avgPm10)

        /**
         * Same as above for avgPm25, but with 69L as the fixed first argument instead of 3L.
         */
        val currentLevelPm25: QualityIndexLevel?
            get() = CommonTools.getQualityIndexLevel(69L, avgPm25)
    }

}
