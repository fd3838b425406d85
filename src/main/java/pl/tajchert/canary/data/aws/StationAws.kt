package pl.tajchert.canary.data.aws

fun StationAws.toStation(): Station {
    val sensors = ArrayList<SensorSimple>()
    this.sensorSimples?.forEach {
        // A missing sensor id or date becomes 0. A null sensorSimples list gives a station with no
        // sensors.
        val sensor = SensorSimple(it.typedId, it.id ?: 0, it.lastMeasurement, it.lastMeasurementDate ?: 0)
        sensors.add(sensor)
    }

    val station = Station(
        id = id,
        address = addressStreet,
        idOri = originStationId,
        source = source,
        lon = geogrLon,
        lat = geogrLat,
        city = city,
        sensors = sensors
    )

    return station
}
