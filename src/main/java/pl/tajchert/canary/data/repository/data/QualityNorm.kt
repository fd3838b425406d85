/*
 * Immutable record that Gson fills from the JSON keys name, typeId, limit and hours, with typeId
 * landing in type; @Parcelize generates its Parcelable code.
 */
package pl.tajchert.canary.data.repository.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class QualityNorm(
        @SerializedName("name")
        val name: String,
        @SerializedName("typeId")
        val type: Long,
        @SerializedName("limit")
        val limit: Long,
        @SerializedName("hours")
        val hours: Long) : Parcelable
