/*
 * Keeps two LiveData values for a location screen: the last known location and whether dynamic
 * (device-following) location is on. refreshLocationState loads both from stored state, and
 * reports dynamic mode as off without location permission. Turning dynamic mode on saves the
 * setting, registers this object with locationProvider and starts Google API location updates.
 * Turning it off pins the current stored point as a manual location. Each update the provider
 * delivers is posted to lastLocationData, and tracking stops when the ViewModel is cleared.
 */
package pl.tajchert.canary.ui.modelview.mylocation

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.LocationUpdateHandler
import pl.tajchert.canary.data.repository.RepositoryLocalSettings

class MyLocationViewModel(appContext: Application) : AndroidViewModel(appContext), KoinComponent,
    LocationUpdateHandler {
    private val googleApiProvider by inject<GoogleApiProvider>()
    private val repositoryLocalSettings by inject<RepositoryLocalSettings>()
    private val locationProvider by inject<LocationProvider>()
    val lastLocationData = MutableLiveData<Location>()
    val dynamicLocationData = MutableLiveData<Boolean>()
    fun refreshLocationState() {
        lastLocationData.value = locationProvider.lastLocationStored
        // Without permission the UI shows dynamic mode as off, but the saved setting is left
        // unchanged, so it comes back once permission is granted.
        if (locationProvider.isLocationPermission()) {
            dynamicLocationData.value = repositoryLocalSettings.getDynamicLocation()
        } else {
            dynamicLocationData.value = false
        }
    }

    fun setDynamicLocationMode(enabled: Boolean) {
        if (enabled) {
            dynamicLocationData.value = true
            repositoryLocalSettings.setDynamicLocation(true)
            startLocationTracking()
        } else {
            // Disabling freezes the location at the last stored point, so the shown position stays
            // the same but no longer follows the device.
            val lastKnownLocation = locationProvider.lastLocationStored
            setManualLocation(
                lastKnownLocation.latitude,
                lastKnownLocation.longitude
            )
        }
    }

    fun setManualLocation(latitude: Double, longitude: Double) {
        val location = Location("")
        location.latitude = latitude
        location.longitude = longitude
        locationProvider.setLocation(location, true)
        repositoryLocalSettings.setDynamicLocation(false)
        // Uses value rather than postValue, so this must be called on the main thread.
        lastLocationData.value = location
        dynamicLocationData.value = false
    }

    fun startLocationTracking() {
        // Registers before requesting the fetch and updates, so this handler is already listening
        // when results come back.
        locationProvider.addLocationHandlerListener(this)
        googleApiProvider.fetchLastLocation()
        googleApiProvider.startLocationUpdates()
    }

    /**
     * A new random id for each ViewModel instance.
     */
    override var listenerId: UUID = UUID.randomUUID()
    override fun onLocationUpdate(location: Location) {
        // Device updates arrive on the location service's worker thread.
        lastLocationData.postValue(location)
    }

    override fun onLocationMajorUpdate(location: Location) {
        // Nothing to do here for now.
    }

    override var majorUpdateDistanceMeters: Long = 0

    fun stopLocationTracking() {
        locationProvider.removeLocationHandlerListener(this)
        googleApiProvider.stopLocationUpdates()
    }

    /**
     * Removing the listener here means the provider no longer holds a reference to this ViewModel
     * after it is cleared.
     */
    override fun onCleared() {
        stopLocationTracking()
        super.onCleared()
    }
}
