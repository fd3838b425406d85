/*
 * Supplies the MapStyleOptions used to style the Google map.
 */
package pl.tajchert.canary.data.repository

import com.google.android.gms.maps.model.MapStyleOptions

interface RepositoryMapStyle {
    fun getMapStyle(): MapStyleOptions
}
