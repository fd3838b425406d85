package pl.tajchert.canary.data

import com.google.android.gms.maps.model.LatLng
import pl.tajchert.canary.data.aws.Station

/**
 * The station's position, or null when it has no coordinates.
 */
val Station.latLng: LatLng?
    get() = if (lat != null && lon != null) LatLng(lat!!, lon!!) else null
