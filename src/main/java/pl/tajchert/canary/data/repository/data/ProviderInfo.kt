/*
 * Pairs a provider name with a station number, read from JSON fields and passable as a Parcelable.
 */
package pl.tajchert.canary.data.repository.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ProviderInfo(@SerializedName("name") val name: String,
                        @SerializedName("stationNumber") val stationNumber: Long) : Parcelable
