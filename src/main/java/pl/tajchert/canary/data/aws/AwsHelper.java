/*
 * Wraps a DynamoDBMapper that reads stations, sensor level tables and sensor readings from
 * DynamoDB in the eu-central-1 region, signing in through a Cognito identity pool. The constructor
 * builds the credentials, the client and the mapper once, and every query method then goes through
 * the shared mapper field. Methods that catch AmazonClientException post EventNoInternet(true) on
 * the default EventBus and then return null or an empty list. Callers therefore learn of a network
 * failure from the event rather than from an exception.
 */
package pl.tajchert.canary.data.aws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pl.tajchert.canary.data.FirebaseMeasurement;
import pl.tajchert.canary.data.events.EventNoInternet;

public class AwsHelper {
    public static final String TAG = AwsHelper.class.getCanonicalName();
    /**
     * Every method below uses this mapper, and it is set only in the constructor.
     */
    public DynamoDBMapper mapper;
    public AwsHelper(Context context){
        // The protocol comes from the system property canary.aws.protocol and defaults to HTTPS.
        // Protocol.valueOf accepts only the enum names HTTP and HTTPS and throws
        // IllegalArgumentException for any other value, including lower case.
        ClientConfiguration clientConfiguration = new ClientConfiguration().withProtocol(Protocol.valueOf(System.getProperty("canary.aws.protocol", "HTTPS")));
        // The provider caches the Cognito identity through the context. It gets the same client
        // configuration so that credential calls use the same protocol as table calls.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(context, "eu-central-1:00000000-0000-0000-0000-000000000000", Regions.EU_CENTRAL_1, clientConfiguration);
        AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(credentialsProvider, clientConfiguration);
        // This points the client at the eu-central-1 endpoint, the same region as the identity
        // pool.
        ddbClient.setRegion(Region.getRegion(Regions.EU_CENTRAL_1));
        mapper = new DynamoDBMapper(ddbClient);
    }

    public void searchStationName(String name){
        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        Map<String, Condition> conditions = new HashMap<>();
        // CONTAINS on a string attribute is a substring match, so "Krak" matches any name that
        // includes it. A scan filter is applied after DynamoDB reads the table, so the whole table
        // is read.
        Condition condition = new Condition()
                .withComparisonOperator(ComparisonOperator.CONTAINS)
                .withAttributeValueList(new AttributeValue().withS(name));
        conditions.put("name", condition);
        scanExpression.setScanFilter(conditions);
        mapper.scan(StationAws.class, scanExpression);
        Log.d(TAG, "run: ");
    }

    /**
     * Builds the same CONTAINS filter on the name attribute as searchStationName.
     */
    public void searchStation(String name){
        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        Map<String, Condition> conditions = new HashMap<>();
        Condition condition = new Condition()
                .withComparisonOperator(ComparisonOperator.CONTAINS)
                .withAttributeValueList(new AttributeValue().withS(name));
        conditions.put("name", condition);
        scanExpression.setScanFilter(conditions);
        mapper.scan(StationAws.class, scanExpression);
        Log.d(TAG, "run: ");
    }

    /**
     * Queries by the hash key id with a strongly consistent read. It returns the first match, or
     * null when nothing matches or the request fails.
     */
    public StationAws searchStation(Long id){
        StationAws station = new StationAws();
        station.setId(id);
        DynamoDBQueryExpression<StationAws> queryExpression = new DynamoDBQueryExpression<StationAws>()
                .withHashKeyValues(station)
                .withConsistentRead(true);
        PaginatedQueryList<StationAws> scanResult = null;
        try {
             // The mapper returns a lazily paged list, and the size() call below makes it load the
             // results.
             scanResult = mapper.query(StationAws.class, queryExpression);
        } catch (AmazonClientException e){
            e.printStackTrace();
            EventBus.getDefault().post(new EventNoInternet(true));
        }
        if(scanResult == null || scanResult.size() <= 0) {
            return null;
        } else {
            return scanResult.get(0);
        }
    }

    /**
     * Returns the readings of one sensor at one station whose time is at or after now minus
     * timeframe milliseconds, as FirebaseMeasurement pairs of timestamp and value. When the
     * request fails or nothing matches, the list is empty, never null.
     */
    public ArrayList<FirebaseMeasurement> getStationReadings(Long stationId, long timeframe, Long sensorId){
        // The earliest reading time to load. For example, a timeframe of 3,600,000
        // at 1,000,000,000,000 gives 999,996,400,000.
        Long cutoff = System.currentTimeMillis() - timeframe;
        SensorReadingAws sensor = new SensorReadingAws();
        // Both ids are set on the sample object so the mapper can take the key values it needs
        // from it.
        sensor.setStationId(stationId);
        sensor.setSensorId(sensorId);
        DynamoDBQueryExpression<SensorReadingAws> queryExpression = new DynamoDBQueryExpression<SensorReadingAws>()
                .withHashKeyValues(sensor)
                .withRangeKeyCondition("time", new Condition()
                        .withComparisonOperator(ComparisonOperator.GE)
                        .withAttributeValueList(new AttributeValue().withN(cutoff.toString())));
        List<SensorReadingAws> scanResult = null;
        try {
            scanResult = mapper.query(SensorReadingAws.class, queryExpression);
        } catch (AmazonClientException e){
            e.printStackTrace();
            EventBus.getDefault().post(new EventNoInternet(true));
        }
        ArrayList<FirebaseMeasurement> measurements = new ArrayList<>();
        if(scanResult != null && scanResult.size() > 0) {
            for(SensorReadingAws reading : scanResult){
                // Readings with no value are dropped, so the result can be shorter than the query
                // result.
                if(reading.getValue() != null) {
                    measurements.add(new FirebaseMeasurement(reading.getReadTimestamp(), reading.getValue()));
                }
            }
        }
        return measurements;
    }

    /**
     * Scans the whole table with no filter and returns null if the request fails, so callers must
     * check for null. Later pages are fetched as the list is read.
     */
    public PaginatedScanList<StationAws> getAllStations(){
        PaginatedScanList<StationAws> scanResult = null;
        try {
            scanResult = mapper.scan(StationAws.class, new DynamoDBScanExpression());
        } catch (AmazonClientException e){
            e.printStackTrace();
            EventBus.getDefault().post(new EventNoInternet(true));
        }
        return scanResult;
    }

    /**
     * Works like getAllStations but maps each item to StationLightAws.
     */
    public PaginatedScanList<StationLightAws> getAllStationsLight(){
        PaginatedScanList<StationLightAws> scanResult = null;
        try {
            scanResult = mapper.scan(StationLightAws.class, new DynamoDBScanExpression());
        } catch (AmazonClientException e){
            e.printStackTrace();
            EventBus.getDefault().post(new EventNoInternet(true));
        }
        return scanResult;
    }

    /**
     * Loads every SensorLevelAws item, or returns null on failure.
     */
    public PaginatedScanList<SensorLevelAws> getAllSensors(){
        PaginatedScanList<SensorLevelAws> scanResult = null;
        try {
            scanResult = mapper.scan(SensorLevelAws.class, new DynamoDBScanExpression());
        } catch (AmazonClientException e){
            e.printStackTrace();
            EventBus.getDefault().post(new EventNoInternet(true));
        }
        return scanResult;
    }
}
