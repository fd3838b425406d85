/*
 * Turns a Station into a flat, centred Google Maps marker whose icon shows the station's
 * air-quality level. getMarker builds the MarkerOptions, getBitmapDescriptorForColor picks a
 * drawable resource from the station's lowest sensor, and getBitmapDescriptorByInt renders that
 * resource into a bitmap descriptor and keeps it in markersCache for reuse. Null, stale or failing
 * sensor data and unresolvable drawables fall back to the offline drawable.
 */
package pl.tajchert.canary.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import java.util.HashMap
import java.util.concurrent.TimeUnit
import pl.tajchert.canary.R
import pl.tajchert.canary.data.latLng
import pl.tajchert.canary.data.aws.Station
import org.koin.core.component.KoinComponent

class RepositoryMapMarkersImpl(val context: Context) : RepositoryMapMarkers, KoinComponent {
    /**
     * Keyed by drawable resource id and never cleared, so each icon is rendered once and then
     * reused for the life of this instance.
     */
    private val markersCache = HashMap<Int, BitmapDescriptor>()

    private fun getBitmapDescriptorByInt(drawableResId: Int): BitmapDescriptor {
        if (markersCache.containsKey(drawableResId)) {
            return markersCache[drawableResId]!!
        } else {
            // A resource id that resolves to no drawable is replaced by the offline icon, and that
            // icon is then cached under the requested id, so later lookups skip the reload.
            var drawable = ContextCompat.getDrawable(context, drawableResId)
            if (drawable == null) {
                drawable =
                    ContextCompat.getDrawable(context, R.drawable.air_quality_map_offline)!!
            }
            val markerIcon = getMarkerIconFromDrawable(drawable)
            markersCache[drawableResId] = markerIcon
            return markerIcon
        }
    }

    private fun getBitmapDescriptorForColor(station: Station): BitmapDescriptor {
        return try {
            // A null lowestSensor throws here and is handled by the catch below. Readings older
            // than six hours count as offline: a date 7 hours before now gives 7 h > 6 h, so the
            // offline dot is chosen.
            if (station.lowestSensor!!.value == null || System.currentTimeMillis() - station.lowestSensor!!.date > TimeUnit.HOURS.toMillis(
                    6
                )
            ) {
                getBitmapDescriptorByInt(R.drawable.air_quality_map_offline)
            } else {
                val sensorQualityIndex = station.lowestSensor!!.sensorQualityIndex!!
                getBitmapDescriptorByInt(sensorQualityIndex.sensorLevelMapDot)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            getBitmapDescriptorByInt(R.drawable.air_quality_map_offline)
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, because
     * BitmapDescriptorFactory.fromBitmap accepts only a bitmap.
     */
    private fun getMarkerIconFromDrawable(drawable: Drawable): BitmapDescriptor {
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        canvas.apply {
            setBitmap(bitmap)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(this)
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun getMarker(station: Station): MarkerOptions {
        // A station without a location throws here; the snippet carries the station id as text.
        val latLngLocal = station.latLng!!
        return MarkerOptions()
            .position(latLngLocal)
            .flat(true)
            .position(latLngLocal)
            .draggable(false)
            .anchor(0.5f, 0.5f)
            .snippet(station.id.toString())
            .icon(getBitmapDescriptorForColor(station))
    }
}
