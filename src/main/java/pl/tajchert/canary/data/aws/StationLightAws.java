/*
 * Maps a Station table item for the DynamoDB mapper, which reads the attribute names from the
 * annotated getters and fills a new instance through the matching setters. Every field is a
 * reference type, so an attribute the item lacks leaves its field null.
 */
package pl.tajchert.canary.data.aws;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.List;

/**
 * A station item of the "Station" table without its names and address: what the older map needs.
 */
@DynamoDBTable(tableName = "Station")
public class StationLightAws {
    private Long id;
    private Double gegrLat;
    private Double gegrLon;
    private String city;
    private String source;
    private List<SensorSimpleAws> sensorSimpleAws;

    /**
     * The hash key: loading one item by key means giving this id.
     */
    @DynamoDBHashKey(attributeName = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @DynamoDBAttribute(attributeName = "gegrLat")
    public Double getGegrLat() {
        return gegrLat;
    }

    public void setGegrLat(Double gegrLat) {
        this.gegrLat = gegrLat;
    }

    @DynamoDBAttribute(attributeName = "gegrLon")
    public Double getGegrLon() {
        return gegrLon;
    }

    public void setGegrLon(Double gegrLon) {
        this.gegrLon = gegrLon;
    }

    @DynamoDBAttribute(attributeName = "city")
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @DynamoDBAttribute(attributeName = "source")
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Each list element is mapped as a SensorSimpleAws; the getter returns the stored list itself,
     * so a caller's changes reach this object.
     */
    @DynamoDBAttribute(attributeName = "sensorSimpleAws")
    public List<SensorSimpleAws> getSensorSimpleAws() {
        return sensorSimpleAws;
    }

    public void setSensorSimpleAws(List<SensorSimpleAws> sensorSimpleAws) {
        this.sensorSimpleAws = sensorSimpleAws;
    }
}
