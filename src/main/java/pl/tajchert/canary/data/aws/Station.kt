/*
 * Holds one air-quality station with its coordinates and sensors, parsed by Gson, passed between
 * Android components as a Parcelable, and ranked by distance. The source string selects the
 * is-flags and the numeric sourceInt code. calculateIndexAndLimits must run after the sensors are
 * set: it scores each supported sensor, keeps the worst one in lowestSensor and refreshes
 * latestTimestamp, which isFresh then reads. Equality and hashing use only id.
 */
package pl.tajchert.canary.data.aws

import android.location.Location
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

import kotlinx.parcelize.Parcelize

import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.repository.LimitStandard
import pl.tajchert.canary.data.repository.NormStandard
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityNorm

import timber.log.Timber

@Parcelize
data class Station(
        @SerializedName("city")
        @Expose
        var city: String = "",
        @SerializedName("source")
        @Expose
        var source: String = "",
        @SerializedName("address")
        @Expose
        var address: String = "",
        @SerializedName("id")
        @Expose
        var id: Long = 0,
        @SerializedName("idOri")
        @Expose
        var idOri: String = "",
        @SerializedName("lat")
        @Expose
        var lat: Double? = null,
        @SerializedName("lon")
        @Expose
        var lon: Double? = null,
        @SerializedName("latestTimestamp")
        @Expose
        var latestTimestamp: Long = 0,
        @SerializedName("lowestSensor")
        @Expose
        var lowestSensor: SensorSimple? = null,
        @SerializedName("sensors")
        @Expose
        var sensors: List<SensorSimple> = emptyList()
) : Parcelable, Comparable<Any> {

    /**
     * Declared outside the constructor, so it is not serialized or parcelled and must be set by
     * the caller before sorting.
     */
    var distance: Float? = null

    /**
     * Orders by ascending distance, so a station 2 away sorts before one 5 away (-1). If either
     * distance is null, or other is not a Station, the result is 0.
     */
    override fun compareTo(other: Any): Int {
        return if (other is Station && distance != null && other.distance != null) {
            when {
                other.distance!! > distance!! -> -1
                other.distance != distance -> 1
                else -> 0
            }
        } else {
            0
        }
    }

    /**
     * Two stations with the same id are equal even when every other field differs.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Station && other.id == id
    }

    /**
     * When lat or lon is null, a Location is still returned, with its coordinates left unset
     * instead of null.
     */
    val location: Location? get() {
        val location = Location("")
        return try {
            if (lat != null && lon != null) {
                location.latitude = lat!!
                location.longitude = lon!!
            }
            location
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Keeps only sensors whose typeId is 69 or 3.
     */
    val onlyParticlesSensors: List<SensorSimple> get() {
        return sensors.filter {
            it.typeId == 69L || it.typeId == 3L
        }
    }

    /**
     * Matches against typeId, not a sensor's own id, and returns the first match.
     */
    fun getSensor(sensorId: Long): SensorSimple? {
        return sensors.firstOrNull { it.typeId == sensorId }
    }

    /**
     * PerfectAir and Smogtok share code 5. An empty or unrecognised source gives 0.
     */
    val sourceInt: Int get() {
        return when {
            isGIOS -> 1
            isAirly -> 2
            isLookO2 -> 3
            isSyngeos -> 4
            isPerfectAir || isSmogtok -> 5
            isLuftdaten -> 6
            isBleBox -> 7
            isBeskid -> 8
            isSignomix -> 9
            else -> 0
        }
    }

    /**
     * Derived from id alone, which matches equals.
     */
    override fun hashCode(): Int {
        return id.toInt()
    }

    val isAirly: Boolean get() {
        return source.isNotEmpty() && "Airly" == source
    }

    val isBeskid: Boolean get() {
        return source.isNotEmpty() && "BeskidInstruments" == source
    }

    val isBleBox: Boolean get() {
        return source.isNotEmpty() && "BleBox" == source
    }

    /**
     * Compares against latestTimestamp, which is in milliseconds. A reading 2 hours old is fresh,
     * and one 4 hours old is not. A timestamp of 0 is never fresh.
     */
    val isFresh: Boolean get() {
        return System.currentTimeMillis() - latestTimestamp < TimeUnit.HOURS.toMillis(3)
    }

    val isGIOS: Boolean get() {
        return source.isNotEmpty() && "GIOS" == source
    }

    val isLookO2: Boolean get() {
        return source.isNotEmpty() && "LookO2" == source
    }

    val isSignomix: Boolean get() {
        return source.isNotEmpty() && "Signomix" == source
    }

    val isSyngeos: Boolean get() {
        return source.isNotEmpty() && "Syngeos" == source
    }

    val isPerfectAir: Boolean get() {
        return source.isNotEmpty() && "PerfectAir" == source
    }

    val isSmogtok: Boolean get() {
        return source.isNotEmpty() && "Smogtok" == source
    }

    val isLuftdaten: Boolean get() {
        return source.isNotEmpty() && "Luftdaten" == source
    }

    /**
     * An empty source is not counted as unknown.
     */
    fun isUnknown(): Boolean {
        return source.isNotEmpty() && "PerfectAir" != source && "Syngeos" != source && "Airly" != source && "BleBox" != source && "BeskidInstruments" != source && "LookO2" != source && "GIOS" != source && "Smogtok" != source && "Luftdaten" != source && "Signomix" != source
    }

    /**
     * Indexes and limits are computed in the first pass because the second pass reads them.
     */
    fun calculateIndexAndLimits(selectedLimit: LimitStandard, selectedNorm: NormStandard, indexes: List<QualityIndex>, limits: List<QualityNorm>) {
        CommonTools.filterSupportedSensors(sensors).forEach {
            it.calculateIndex(indexes, selectedNorm)
            it.calculateLimit(limits)
        }
        // Picks the sensor with the highest index. Ties go to the higher limit, but only when both
        // limits are set. Sensors with indexes 2 and 4 leave the one with 4. The search starts
        // from the existing lowestSensor, which is not cleared first.
        CommonTools.filterSupportedSensors(sensors).forEach {
            if (it.index != null) {
                if (lowestSensor?.index != null) {
                    if (it.index!! > lowestSensor!!.index!!) {
                        lowestSensor = it
                    } else if (it.index == lowestSensor!!.index) {
                        //check limit
                        if (lowestSensor!!.limit != null) {
                            if (it.limit != null && it.limit!! > lowestSensor!!.limit!!) {
                                lowestSensor = it
                            }
                        }
                    }
                } else {
                    lowestSensor = it
                }
            } else {
                Timber.e("Trying to get lowest sensor when sensor index is null")
            }
        }

        // Resets to 0 and then takes the newest supported sensor date, so a station without
        // supported sensors keeps 0.
        latestTimestamp = 0
        CommonTools.filterSupportedSensors(sensors).forEach {
            if (it.date > latestTimestamp) {
                latestTimestamp = it.date
            }
        }
    }
}

/**
 * Copies only the identity and position fields. Sensors, lowestSensor, latestTimestamp and
 * distance all return to their defaults.
 */
fun List<Station>.toStation(): List<Station> {
    val result = ArrayList<Station>()
    this.forEach {
        val stationNotParcel = Station(city = it.city, source = it.source, address = it.address, id = it.id, idOri = it.idOri, lat = it.lat, lon = it.lon)
        result.add(stationNotParcel)
    }
    return result.toList()
}
