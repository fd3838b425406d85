/*
 * Represents one band of an index, running from start to end with a quality grade, and maps that
 * grade to display resources. Each mapper handles grades 0 to 5 and treats any other value as a
 * fallback: an empty label, an offline drawable or a gray color. The properties return resource
 * ids, not resolved values, so callers must resolve them against a Context.
 */
package pl.tajchert.canary.data.repository.data

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.tajchert.canary.R

@Parcelize
class QualityIndexLevel(@SerializedName("start") val start: Long = 0,
                    @SerializedName("end") val end: Long = 0,
                    @SerializedName("quality") val quality: Int) : Parcelable {


    /**
     * Each label begins with a space so it can be appended directly after other text. Grade 3
     * returns a space followed by quality_3_index, while grade 7 returns an empty string with no
     * space.
     */
    fun getQualityIndexName(context: Context): String {
        return when (quality) {
            0 -> " ${context.getString(R.string.quality_0_index)}"
            1 -> " ${context.getString(R.string.quality_1_index)}"
            2 -> " ${context.getString(R.string.quality_2_index)}"
            3 -> " ${context.getString(R.string.quality_3_index)}"
            4 -> " ${context.getString(R.string.quality_4_index)}"
            5 -> " ${context.getString(R.string.quality_5_index)}"
            else -> ""
        }
    }

    /**
     * Uses the quality_N strings instead of the _index variants, with the same leading space and
     * empty fallback.
     */
    fun getQualityName(context: Context): String {
        return when (quality) {
            0 -> " ${context.getString(R.string.quality_0)}"
            1 -> " ${context.getString(R.string.quality_1)}"
            2 -> " ${context.getString(R.string.quality_2)}"
            3 -> " ${context.getString(R.string.quality_3)}"
            4 -> " ${context.getString(R.string.quality_4)}"
            5 -> " ${context.getString(R.string.quality_5)}"
            else -> ""
        }
    }

    val sensorLevelDrawable: Int get() {
        return when (quality) {
            0 -> R.drawable.air_quality_background_0
            1 -> R.drawable.air_quality_background_1
            2 -> R.drawable.air_quality_background_2
            3 -> R.drawable.air_quality_background_3
            4 -> R.drawable.air_quality_background_4
            5 -> R.drawable.air_quality_background_5
            else -> R.drawable.air_quality_background_offline
        }
    }

    /**
     * Outside 0 to 5, this falls back to the same offline background as sensorLevelDrawable.
     */
    val sensorLevelCityDrawable: Int get() {
        return when (quality) {
            0 -> R.drawable.city_air_quality_background_0
            1 -> R.drawable.city_air_quality_background_1
            2 -> R.drawable.city_air_quality_background_2
            3 -> R.drawable.city_air_quality_background_3
            4 -> R.drawable.city_air_quality_background_4
            5 -> R.drawable.city_air_quality_background_5
            else -> R.drawable.air_quality_background_offline
        }
    }

    /**
     * Returns a color resource id, so it must be resolved, for example with
     * ContextCompat.getColor, before it can be used as a color value.
     */
    val sensorLevelColor: Int get() {
        return when (quality) {
            0 -> R.color.level_0
            1 -> R.color.level_1
            2 -> R.color.level_2
            3 -> R.color.level_3
            4 -> R.color.level_4
            5 -> R.color.level_5
            else -> R.color.colorPrimaryGray
        }
    }

    /**
     * The map dot follows the same grade mapping, with its own offline drawable for any grade
     * outside 0 to 5.
     */
    val sensorLevelMapDot: Int get() {
        return when (quality) {
            0 -> R.drawable.air_quality_map_0
            1 -> R.drawable.air_quality_map_1
            2 -> R.drawable.air_quality_map_2
            3 -> R.drawable.air_quality_map_3
            4 -> R.drawable.air_quality_map_4
            5 -> R.drawable.air_quality_map_5
            else -> R.drawable.air_quality_map_offline
        }
    }
}
