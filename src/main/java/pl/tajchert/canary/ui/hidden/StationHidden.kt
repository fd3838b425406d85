/*
 * Holds the fields of a hidden station in a form Gson can read and write under fixed JSON names.
 * It is built either from a Station or from explicit values.
 */
package pl.tajchert.canary.ui.hidden

import com.google.gson.annotations.SerializedName
import pl.tajchert.canary.data.aws.Station

class StationHidden {
    @field:SerializedName("cityName")
    var cityName: String? = null

    @field:SerializedName("addressStreet")
    var addressStreet: String? = null

    @field:SerializedName("stationName")
    var stationName: String? = null

    @field:SerializedName("id")
    var id: Long? = null

    @field:SerializedName("source")
    var source: String? = null

    /**
     * A null station leaves every field null.
     */
    constructor(station: Station?) {
        if (station != null) {
            cityName = station.city
            addressStreet = station.address
            id = station.id
            // The first flag that is true picks a fixed label, in the order checked here. If none
            // is true, the station's own source text is kept. An empty source becomes "unknown".
            if (station.source.isNotEmpty()) {
                if (station.isGIOS) {
                    source = "GIOS"
                } else if (station.isLookO2) {
                    source = "LookO2"
                } else if (station.isSyngeos) {
                    source = "Syngeos"
                } else if (station.isPerfectAir) {
                    source = "perfect-Air"
                } else if (station.isAirly) {
                    source = "Airly"
                } else if (station.isSmogtok) {
                    source = "Smogtok"
                } else if (station.isLuftdaten) {
                    source = "Luftdaten"
                } else if (station.isBleBox) {
                    source = "BleBox"
                } else if (station.isBeskid) {
                    source = "BeskidInstruments"
                } else if ("" != station.source) {
                    source = station.source
                }
            } else {
                source = "unknown"
            }
        }
    }

    constructor(addressStreet: String, stationName: String, id: Long?, source: String) {
        this.addressStreet = addressStreet
        this.stationName = stationName
        this.id = id
        this.source = source
    }

    /**
     * Two objects are equal when their ids match, including when both ids are null. Anything that
     * is not a StationHidden falls back to identity comparison.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is StationHidden) {
            id == o.id
        } else {
            super.equals(o)
        }
    }
}
