/*
 * Callback through which SensorHorizontalView reports the SensorSimple row that was clicked.
 */
package pl.tajchert.canary.ui

import pl.tajchert.canary.data.aws.SensorSimple

interface SensorHorizontalListener {
    fun onSensorSelected(sensorSimple: SensorSimple)
}
