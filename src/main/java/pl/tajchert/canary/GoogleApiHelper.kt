/*
 * Turns locations from the injected providers into EventBus posts for screens that subscribe to
 * events. connect checks the permission, registers this object with LocationProvider, then asks
 * GoogleApiProvider for the last known location and for updates. From then on, every location that
 * reaches onLocationUpdate is posted. disconnect undoes both steps.
 */
package pl.tajchert.canary

import android.app.Activity
import android.content.Context
import android.location.Location
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.LocationUpdateHandler
import java.util.UUID

/**
 * Location for the older screens, through the current providers: while connected, each fix that
 * LocationProvider receives is posted on EventBus as EventLocationChanged; without the location
 * permission connect posts EventLocationDisabled.
 */
class GoogleApiHelper(context: Context) : KoinComponent, LocationUpdateHandler {
    private val googleApiProvider: GoogleApiProvider by inject()
    private val locationProvider: LocationProvider by inject()
    override var listenerId: UUID = UUID.randomUUID()
    override var majorUpdateDistanceMeters: Long = 0

    // The providers ask no activity for anything.
    fun setActivity(activity: Activity) {}

    fun connect() {
        if (!locationProvider.isLocationPermission()) {
            EventBus.getDefault().post(EventLocationDisabled())
            return
        }
        locationProvider.addLocationHandlerListener(this)
        googleApiProvider.fetchLastLocation()
        googleApiProvider.startLocationUpdates()
    }

    fun disconnect() {
        removeLocationListener()
        googleApiProvider.stopLocationUpdates()
    }

    /**
     * Leaves the provider's updates running; disconnect is the call that also stops them.
     */
    fun removeLocationListener() {
        locationProvider.removeLocationHandlerListener(this)
    }

    override fun onLocationUpdate(location: Location) {
        EventBus.getDefault().post(EventLocationChanged(location))
    }

    /**
     * Major updates post nothing; only onLocationUpdate reaches subscribers.
     */
    override fun onLocationMajorUpdate(location: Location) {}

    class EventLocationChanged(@JvmField val location: Location)

    class EventLocationDisabled
}
