/*
 * Describes a sensor's latest measurement as a DynamoDB document, stored as a nested map inside
 * another item rather than as a table row. The mapper reads and writes it through the annotated
 * getters.
 */
package pl.tajchert.canary.data.aws

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument

@DynamoDBDocument
class SensorSimpleAws {
    @get:DynamoDBAttribute(attributeName = "id")
    var id: Long? = null

    @get:DynamoDBAttribute(attributeName = "measurementValue")
    var lastMeasurement: Double? = null

    @get:DynamoDBAttribute(attributeName = "measurementDate")
    var lastMeasurementDate: Long? = null

    @get:DynamoDBAttribute(attributeName = "stationId")
    var stationId: Long? = null

    /**
     * Stored under typeId, the same attribute name SensorReadingAws uses for its type.
     */
    @get:DynamoDBAttribute(attributeName = "typeId")
    var typedId: Long? = null

    /**
     * Prints only id, stationId and typedId, leaving out the measurement value and date.
     */
    override fun toString(): String {
        return "SensorAws{" +
                "id=" + id +
                ", stationId=" + stationId +
                ", typedId=" + typedId +
                '}'
    }
}
