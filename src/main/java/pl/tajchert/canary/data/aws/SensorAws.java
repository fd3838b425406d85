/*
 * Maps an item of the DynamoDB Sensor table, which is identified by the pair of id (hash key) and
 * stationId (range key) and also carries a type id. Plain getters and setters let DynamoDBMapper
 * fill it.
 */
package pl.tajchert.canary.data.aws;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "Sensor")
public class SensorAws {
    private Long id;
    private Long stationId;
    private Long typedId;

    @DynamoDBHashKey(attributeName="id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Because stationId is the range key, loading one item needs both id and stationId.
     */
    @DynamoDBRangeKey(attributeName="stationId")
    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    /**
     * The Java property is typedId, but the stored attribute is typeId, so queries and filters
     * must use typeId.
     */
    @DynamoDBAttribute(attributeName="typeId")
    public Long getTypedId() {
        return typedId;
    }

    public void setTypedId(Long typedId) {
        this.typedId = typedId;
    }

    @Override
    public String toString() {
        return "SensorAws{" +
                "id=" + id +
                ", stationId=" + stationId +
                ", typedId=" + typedId +
                '}';
    }
}
