/*
 * Builds an Android Geocoder bound to the device's current default locale, through a static
 * companion factory.
 */
package pl.tajchert.canary.data.repository

import android.content.Context
import android.location.Geocoder

import java.util.Locale

class GeocoderHelper {

    companion object {
        fun provideGeocoder(context: Context): Geocoder = Geocoder(context, Locale.getDefault())
    }
}
