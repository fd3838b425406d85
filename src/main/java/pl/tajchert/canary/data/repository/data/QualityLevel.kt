/*
 * Pairs a name with a numeric level, read from JSON fields and passable as a Parcelable.
 */
package pl.tajchert.canary.data.repository.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class QualityLevel(@SerializedName("name") val name: String,
                        @SerializedName("level") val level: Long) : Parcelable
