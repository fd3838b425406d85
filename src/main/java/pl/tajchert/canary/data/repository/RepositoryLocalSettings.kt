/*
 * Declares the app's local settings. They cover per-source switches for fetching data and separate
 * switches for showing each source on the map. They also hold the nearby-stations card's state,
 * distance and station count, the norm and limit standards, an installation id, and
 * location-related flags.
 */
package pl.tajchert.canary.data.repository

interface RepositoryLocalSettings {
    fun alertBackgroundEnabled(): Boolean
    fun useAirly(): Boolean
    fun useBleBox(): Boolean
    fun useGIOS(): Boolean
    fun useLookO2(): Boolean
    fun useLuftdaten(): Boolean
    fun usePerfectAir(): Boolean
    fun useSmogtok(): Boolean
    fun useSignomix(): Boolean
    fun useSyngeos(): Boolean
    fun useBeskid(): Boolean

    fun useMapAirly(): Boolean
    fun useMapBleBox(): Boolean
    fun useMapLookO2(): Boolean
    fun useMapLuftdaten(): Boolean
    fun useMapPerfectAir(): Boolean
    fun useMapSmogtok(): Boolean
    fun useMapSignomix(): Boolean
    fun useMapSyngeos(): Boolean
    /**
     * MapGIOS is enabled by default to show GIOS markers which are enabled by default
     */
    fun useMapGIOS(): Boolean
    fun useMapBeskid(): Boolean


    fun nearbyCard(): Boolean
    /**
     * Distance for the nearby card as a Long, though the implementation stores it as a string.
     */
    fun nearbyCardDistance(): Long
    fun nearbyCardStations(): Int
    fun setNearbyCard(enabled: Boolean)
    fun setNearbyCardDistance(distance: Long)
    fun setNearbyCardStations(stations: Int)

    val normStandard: NormStandard
    val limitStandard: LimitStandard

    fun getInstallationId(): String

    fun setDynamicLocation(isEnabled: Boolean)
    fun getDynamicLocation(): Boolean

    fun setIgnoreMissingBackgroundPermission(ignore: Boolean)
    fun getIgnoreMissingBackgroundPermission(): Boolean

    fun showMyLocationButton(): Boolean
}
