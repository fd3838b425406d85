/*
 * Maps one row of the SensorReading DynamoDB table for the AWS mobile DynamoDB mapper, which reads
 * and writes each property through its annotated getter; a row is identified by sensorId together
 * with time.
 */
package pl.tajchert.canary.data.aws

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

@DynamoDBTable(tableName = "SensorReading")
class SensorReadingAws {
    @get:DynamoDBHashKey(attributeName = "sensorId")
    var sensorId: Long? = null

    /**
     * Range key, so a sensor's readings are told apart and ordered by this timestamp; it defaults
     * to 0 rather than null.
     */
    @get:DynamoDBRangeKey(attributeName = "time")
    var readTimestamp: Long = 0

    @get:DynamoDBAttribute(attributeName = "value")
    var value: Double? = null

    @get:DynamoDBAttribute(attributeName = "stationId")
    var stationId: Long? = null

    /**
     * Stored as typeId even though the Kotlin property is named sensorType.
     */
    @get:DynamoDBAttribute(attributeName = "typeId")
    var sensorType: Long? = null

    override fun toString(): String {
        return "SensorReadingAws{" +
                "sensorId=" + sensorId +
                ", sensorType=" + sensorType +
                ", readTimestamp=" + readTimestamp +
                ", value=" + value +
                ", stationId=" + stationId +
                '}'
    }
}
