/*
 * Holds app-wide switches, both fixed to true.
 */
package pl.tajchert.canary

class FeatureFlags {

    companion object {
        val isMyLocationEnabled = true

        val isNearbyCombinedEnabled = true
    }
}
