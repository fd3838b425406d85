/*
 * Parcelable holder pairing a required idParam with an optional, nullable id.
 */
package pl.tajchert.canary.data.local

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SensorSimpleCity(var idParam: Long, var id: Long?) : Parcelable
