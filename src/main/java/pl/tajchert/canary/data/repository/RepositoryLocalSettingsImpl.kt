/*
 * Reads and writes each setting straight from the injected SharedPreferences on every call, with
 * only the installation id cached. The data-source switches default to true, apart from Airly.
 * Most map switches default to the matching source switch, so until the user sets a map option, a
 * source shows on the map exactly when it is used. Setters use apply, so writes are visible in
 * memory at once and reach disk in the background.
 */
package pl.tajchert.canary.data.repository

import android.content.SharedPreferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.UUID

class RepositoryLocalSettingsImpl : RepositoryLocalSettings, KoinComponent {
    private val preferences by inject<SharedPreferences>()
    /**
     * Cached after the first getInstallationId call, so later calls skip preferences.
     */
    private var appInstallationId: String? = null

    override fun alertBackgroundEnabled(): Boolean {
        return preferences.getBoolean("alert_background", true)
    }

    override fun getInstallationId(): String {
        appInstallationId?.let { return it }
        // A missing key yields the empty string, which the blank check below treats as having no
        // id.
        appInstallationId = preferences.getString("appInstalationId", "")
        if (appInstallationId.isNullOrBlank()) {
            // A random UUID is made once and stored, so the same id comes back across launches
            // while the stored value remains.
            appInstallationId = UUID.randomUUID().toString()
            preferences
                .edit()
                .putString("appInstalationId", appInstallationId)
                .apply()
        }
        return appInstallationId!!
    }

    override val limitStandard: LimitStandard get() {
        // Defaults to true, so LimitStandard.PL is used unless the preference has been turned off.
        val isPol = preferences.getBoolean("limit_polish", true)
        return if (isPol) {
            LimitStandard.PL
        } else {
            LimitStandard.WHO
        }
    }

    override val normStandard: NormStandard get() {
        // Defaults to true, giving NormStandard.PL unless the preference is off, and
        // NormStandard.EU otherwise.
        val isPol = preferences.getBoolean("scale_polish", true)
        return if (isPol) {
            NormStandard.PL
        } else {
            NormStandard.EU
        }
    }

    override fun getDynamicLocation(): Boolean {
        return preferences.getBoolean("dynamic_location", true)
    }

    override fun setDynamicLocation(isEnabled: Boolean) {
        preferences
            .edit()
            .putBoolean("dynamic_location", isEnabled)
            .apply()
    }

    override fun setIgnoreMissingBackgroundPermission(ignore: Boolean) {
        preferences.edit().putBoolean("back_location_perm", ignore)
            .apply()
    }

    override fun getIgnoreMissingBackgroundPermission(): Boolean {
        return preferences.getBoolean("back_location_perm", false)
    }

    /**
     * Airly is always disabled.
     */
    override fun useAirly(): Boolean {
        return false
    }

    override fun useBleBox(): Boolean {
        return preferences.getBoolean("use_blebox", true)
    }

    override fun useGIOS(): Boolean {
        return preferences.getBoolean("use_gios", true)
    }

    override fun useLookO2(): Boolean {
        return preferences.getBoolean("use_looko2", true)
    }

    override fun useLuftdaten(): Boolean {
        return preferences.getBoolean("use_luftdaten", true)
    }

    override fun usePerfectAir(): Boolean {
        return preferences.getBoolean("use_perfectair", true)
    }

    override fun useSignomix(): Boolean {
        return preferences.getBoolean("use_signomix", true)
    }

    override fun useSmogtok(): Boolean {
        return preferences.getBoolean("use_smogtok", true)
    }

    override fun useSyngeos(): Boolean {
        return preferences.getBoolean("use_syngeos", true)
    }

    override fun useBeskid(): Boolean {
        return preferences.getBoolean("use_beskid", true)
    }

    override fun useMapAirly(): Boolean {
        // useAirly always returns false, so the Airly map switch defaults to false as well.
        return preferences.getBoolean("map_use_airly", useAirly())
    }

    override fun useMapBleBox(): Boolean {
        return preferences.getBoolean("map_use_blebox", useBleBox())
    }

    override fun useMapLookO2(): Boolean {
        return preferences.getBoolean("map_use_look", useLookO2())
    }

    override fun useMapLuftdaten(): Boolean {
        return preferences.getBoolean("map_use_luftdaten", useLuftdaten())
    }

    override fun useMapPerfectAir(): Boolean {
        return preferences.getBoolean("map_use_perfectair", usePerfectAir())
    }

    override fun useMapSignomix(): Boolean {
        return preferences.getBoolean("map_use_signomix", useSignomix())
    }

    override fun useMapSmogtok(): Boolean {
        return preferences.getBoolean("map_use_smogtok", useSmogtok())
    }

    override fun useMapSyngeos(): Boolean {
        return preferences.getBoolean("map_use_syngeos", useSyngeos())
    }

    override fun useMapGIOS(): Boolean {
        // This default is fixed at true rather than taken from useGIOS, so GIOS can show on the
        // map even when its data switch is off.
        return preferences.getBoolean("map_use_gios", true)
    }

    override fun useMapBeskid(): Boolean {
        return preferences.getBoolean("map_use_beskid", useBeskid())
    }

    override fun nearbyCard(): Boolean {
        return preferences.getBoolean("nearby_card", true)
    }

    override fun nearbyCardDistance(): Long {
        // The value is stored as a string: "2000" becomes 2000L, and a stored value that is not a
        // number makes toLong throw NumberFormatException.
        return preferences.getString("nearby_card_distance", "2000")!!.toLong()
    }

    override fun nearbyCardStations(): Int {
        // Stored as an Int with a default of 2; setNearbyCardStations uses putInt, so the read and
        // write types must stay the same.
        return preferences.getInt("nearby_card_stations", 2)
    }

    override fun setNearbyCard(enabled: Boolean) {
        preferences.edit().putBoolean("nearby_card", enabled).apply()
    }

    override fun setNearbyCardDistance(distance: Long) {
        preferences.edit().putString("nearby_card_distance", distance.toString()).apply()
    }

    override fun setNearbyCardStations(stations: Int) {
        preferences.edit().putInt("nearby_card_stations", stations).apply()
    }

    override fun showMyLocationButton(): Boolean {
        return preferences.getBoolean("map_my_location", true)
    }
}
