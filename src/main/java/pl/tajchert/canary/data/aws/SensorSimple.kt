/*
 * Holds a sensor's current measurement as a Gson-serializable, Parcelable value and derives two
 * fields from it. calculateIndex and calculateLimit look up the entry for typeId in the given
 * lists and overwrite index and limit, so value and typeId must be set before either call.
 */
package pl.tajchert.canary.data.aws

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.math.roundToLong
import kotlinx.parcelize.Parcelize
import pl.tajchert.canary.data.repository.NormStandard
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityIndexLevel
import pl.tajchert.canary.data.repository.data.QualityNorm

@Parcelize
data class SensorSimple(
    @SerializedName("type")
    @Expose
    var typeId: Long? = null,
    @SerializedName("id")
    @Expose
    var id: Long = 0L,
    @SerializedName("value")
    @Expose
    var value: Double? = null,
    @SerializedName("date")
    @Expose
    var date: Long = 0L,
    @SerializedName("index")
    @Expose
    var index: Int? = null,
    @SerializedName("limit")
    @Expose
    var limit : Double? = null,
    @SerializedName("qualityIndexLevel")
    @Expose
    private var sensorQualityIndexLevel: QualityIndexLevel? = null,
    @SerializedName("stationId")
    @Expose
    var stationId: Long = 0
) : Parcelable {

    /**
     * Takes the first QualityIndex whose type equals typeId, uses its EU or PL levels, and picks
     * the first level with start <= value < end. With levels [0,50) and [50,100), a value of 50
     * picks the second. A null value, a missing type or a value in no level leaves index null.
     */
    fun calculateIndex(indexes: List<QualityIndex>, normStandard: NormStandard) {
        if (value == null) {
            index = null
            return
        }

        val currentSensorIndex = indexes.find { it.type == typeId }

        if (currentSensorIndex == null) {
            index = null
            return
        }

        val levels = when (normStandard) {
            NormStandard.EU -> currentSensorIndex.indexLevelsEu
            NormStandard.PL -> currentSensorIndex.indexLevelsPL
        }

        val newSensorQualityIndexLevel = levels
            .firstOrNull {
                value!! >= it.start && value!! < it.end
            }

        sensorQualityIndexLevel = newSensorQualityIndexLevel
        index = newSensorQualityIndexLevel?.quality
    }

    /**
     * Stores value as a percent of the first matching norm's limit. For example, 37.5 against 50
     * gives 75.0. A null value or no matching norm sets limit to null.
     */
    fun calculateLimit(norms: List<QualityNorm>) {
        if (value == null) {
            limit = null
            return
        }

        val currentSensorNorm = norms.find { it.type == typeId }

        if (currentSensorNorm == null) {
            limit = null
            return
        }

        // Percentage of the norm, rounded to two decimal places
        limit = ((value!! / currentSensorNorm.limit) * 100 * 100).roundToLong() / 100.0
    }

    /**
     * Returns the level stored by calculateIndex only while index is non-null, so clearing index
     * also hides the level.
     */
    val sensorQualityIndex: QualityIndexLevel? get() {
        return if (index == null || sensorQualityIndexLevel == null) null else sensorQualityIndexLevel
    }
}
