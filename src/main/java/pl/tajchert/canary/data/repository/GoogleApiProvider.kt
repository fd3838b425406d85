/*
 * Declares location operations: starting foreground or background updates, stopping them, reading
 * a location from a delivered Intent, and getting the last known location.
 */
package pl.tajchert.canary.data.repository

import android.content.Intent
import android.location.Location

import com.google.android.gms.tasks.Task

interface GoogleApiProvider {
    fun startLocationUpdates()
    fun startLocationUpdatesBackground()
    fun stopLocationUpdates()
    fun extractLocation(intent: Intent)
    fun onDestroy()
    fun getLastLocation(): Task<Location>?
    fun fetchLastLocation()
}
