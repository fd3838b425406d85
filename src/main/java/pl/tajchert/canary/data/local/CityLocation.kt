/*
 * Maps a location to a fixed city circle, made of a centre point plus a radius in kilometres.
 */
package pl.tajchert.canary.data.local

import android.location.Location

enum class CityLocation(val latDouble: Double, val lonDouble: Double, val radiusKm: Double) {

    WARSAW(52.231861, 21.005982, 20.0),
    CRACOW(50.061696, 19.937349, 11.0),
    KATOWICE(50.259735, 19.021873, 8.0),
    POZNAN(52.408240, 16.934258, 13.0),
    WROCLAW(51.110144, 17.032419, 10.0),
    /**
     * A zero radius means these match only a point exactly at 0,0.
     */
    UNKNOWN(0.0, 0.0, 0.0),
    OTHER(0.0, 0.0, 0.0)
    ;

    fun getLocation(): Location {
        val location = Location("")
        location.latitude = latDouble
        location.longitude = lonDouble
        return location
    }

    fun isInCity(location: Location): Boolean {
        // The radius is converted to metres for distanceTo, e.g. WARSAW's 20.0 km becomes 20000 m.
        return location.distanceTo(getLocation()) <= radiusKm * 1000.0
    }

    companion object {
        fun getCity(location: Location): CityLocation? {
            // The first match in declaration order wins; the result is null if none matches.
            for (city in values()) {
                if (city.isInCity(location)) {
                    return city
                }
            }
            return null
        }
    }
}
