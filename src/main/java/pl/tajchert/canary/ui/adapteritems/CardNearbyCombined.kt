/*
 * Parcelable card holding average PM2.5 and PM10 values alongside a list of Station entries,
 * reporting viewType 8.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import pl.tajchert.canary.data.aws.Station

@Parcelize
data class CardNearbyCombined(
    val avgPm25: Double,
    val avgPm10: Double,
    val stations: List<Station>,
) : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 8

    /**
     * All three fields are compared: the stations lists element by element through List equality,
     * and the averages with Double equality; hashCode stays the generated one over the same
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        return other is CardNearbyCombined &&
                stations == other.stations &&
                avgPm25 == other.avgPm25 &&
                avgPm10 == other.avgPm10
    }
}
