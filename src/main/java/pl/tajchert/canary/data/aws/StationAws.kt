/*
 * Defines the DynamoDB record for a station and converts it into the app's Station model. The
 * conversion copies the address, ids, source, city and coordinates, and rebuilds each nested
 * sensor as a SensorSimple.
 */
package pl.tajchert.canary.data.aws

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

/**
 * A station item with its sensors nested in it. The coordinates and sensors are stored under the
 * attribute names of the older version of this item.
 */
@DynamoDBTable(tableName = "Station")
class StationAws {
    /**
     * The hash key that identifies the item in the table. It becomes Station.id.
     */
    @get:DynamoDBHashKey(attributeName = "id")
    var id: Long = 0

    var addressStreet: String = ""
    /**
     * Neither name nor originStationName is copied into Station.
     */
    var name: String? = null
    var originStationName: String? = null
    var originStationId: String = ""
    var source: String = ""
    var city: String = ""

    @get:DynamoDBAttribute(attributeName = "gegrLat")
    var geogrLat: Double? = null

    @get:DynamoDBAttribute(attributeName = "gegrLon")
    var geogrLon: Double? = null

    @get:DynamoDBAttribute(attributeName = "sensorSimpleAws")
    var sensorSimples: List<SensorSimpleAws>? = null
}

/**
 * A null sensor list gives a station with no sensors. For each sensor, a null id or a null
 * lastMeasurementDate becomes 0.
 */
fun StationAws.toStation(): Station {
    val sensors = ArrayList<SensorSimple>()
    this.sensorSimples?.forEach {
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
