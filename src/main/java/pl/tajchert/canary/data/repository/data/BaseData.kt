/*
 * Parcelable holder for Gson-mapped reference data: the normsPl and normsWho norm lists, quality
 * indexes, level info and the sensor type ids that have limits.
 */
package pl.tajchert.canary.data.repository.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class BaseData(
    @SerializedName("normsPl")
    val normsPl: List<QualityNorm>,
    @SerializedName("normsWho")
    val normsWho: List<QualityNorm>,
    @SerializedName("indexes")
    val indexes: List<QualityIndex>,
    @SerializedName("levelsInfo")
    val levelsInfo: List<QualityLevel>,
    @SerializedName("sensorTypesWithLimits")
    var sensorTypesWithLimits: List<Long>
) : Parcelable
