/*
 * Models one air-quality monitoring station with its coordinates, city, source and per-sensor
 * readings, and is marked for Parceler so it can travel between Android components. The two
 * setFromAws overloads fill it from remote station records, building the measurement map, sensor
 * map, sensor list and paired SensorData list in one pass; only the full-record overload then
 * reorders the sensors. Query methods then read sensorData to pick the sensor with the largest
 * quality value or the newest reading, and the static helper compares stations by that sensor.
 * Coordinates are kept as strings and parsed on demand into a cached LatLng, which map clustering
 * reads through getPosition; equality and hashing depend only on id.
 */
package pl.tajchert.canary.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.parceler.Parcel;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.data.aws.SensorIndexAws;
import pl.tajchert.canary.data.aws.SensorLevelAws;
import pl.tajchert.canary.data.aws.SensorSimpleAws;
import pl.tajchert.canary.data.aws.StationAws;
import pl.tajchert.canary.data.aws.StationLightAws;
import pl.tajchert.canary.data.local.SensorSimple;

@Parcel
public class FirebaseStation implements ClusterItem, Comparable{
    public String addressStreet;
    public FirebaseCity city;
    public String gegrLat;
    public String gegrLon;
    public String source;
    public String originStationId;
    public String originStationName;
    public Long id;
    public String stationName;
    public HashMap<String, FirebaseMeasurement> measurementsLatest;
    public HashMap<String, Long> sensors;
    /**
     * Filled from the favourites repository by id whenever a setFromAws overload runs.
     */
    public boolean isFavourite = false;
    /**
     * Zero means no distance is set yet; compareTo treats such stations specially.
     */
    public float distance = 0;

    public ArrayList<SensorSimple> sensorSimples;
    public ArrayList<SensorData> sensorData;
    /**
     * Cache for getLatLng, filled on the first successful parse; it is also parcelled.
     */
    public LatLng latLng = null;

    @Override
    public int compareTo(Object another) {
        if(another instanceof  FirebaseStation) {
            // An unset distance (0) sorts after every measured one.
            if(((FirebaseStation) another).distance == 0.0f || distance == 0.0f) {
                // Example: this distance 0 and the other 5 gives Boolean.compare(true, false) = 1,
                // so this station sorts after; when both are 0 the result is 0.
                return Boolean.compare(distance == 0.0f, ((FirebaseStation) another).distance == 0.0f);
            }

            if(((FirebaseStation) another).distance > distance) {
                return -1;
            } else if(((FirebaseStation) another).distance == distance) {
                return 0;
            } else {
                return 1;
            }
        }
        // Any object that is not a station compares as equal.
        return 0;
    }

    /**
     * Copies a light station record; id is set first because the favourite lookup below uses it.
     * Coordinates are kept as decimal strings, and a missing coordinate leaves the previous value
     * untouched.
     */
    public FirebaseStation setFromAws(StationLightAws stationAws) {
        id = stationAws.getId();
        if(stationAws.getGegrLat() != null) {
            this.gegrLat = Double.toString(stationAws.getGegrLat());
        }
        if(stationAws.getGegrLon() != null) {
            this.gegrLon = Double.toString(stationAws.getGegrLon());
        }
        this.city = new FirebaseCity(stationAws.getCity());
        this.source = stationAws.getSource();
        this.isFavourite = CanaryApp.getRepositoryFavoritesStations().isFavorite(id);

        // The four sensor collections are replaced only when the record carries a sensor list;
        // otherwise whatever was there before stays.
        if(stationAws.getSensorSimpleAws() != null) {
            measurementsLatest = new HashMap<>();
            sensors = new HashMap<>();
            sensorSimples = new ArrayList<>();
            sensorData = new ArrayList<>();
            for(SensorSimpleAws sensorSimpleAws : stationAws.getSensorSimpleAws()) {
                // A sensor entry is kept only with both ids present; its SensorData gets a null
                // measurement unless both a value and a date exist.
                if(sensorSimpleAws != null && sensorSimpleAws.getId() != null && sensorSimpleAws.getTypedId() != null) {
                    FirebaseMeasurement measurement = null;
                    if (sensorSimpleAws.getLastMeasurement() != null && sensorSimpleAws.getLastMeasurementDate() != null) {
                        measurement = new FirebaseMeasurement(sensorSimpleAws.getLastMeasurementDate(), sensorSimpleAws.getLastMeasurement());
                        // Keys are the decimal string of the type id, so type id 3 is stored under
                        // "3"; a later sensor with the same type id replaces the earlier entry in
                        // both maps.
                        measurementsLatest.put(Long.toString(sensorSimpleAws.getTypedId()), measurement);
                    }
                    if (sensorSimpleAws.getId() != null) {
                        sensors.put(Long.toString(sensorSimpleAws.getTypedId()), sensorSimpleAws.getId());
                        SensorSimple newSensor = new SensorSimple(sensorSimpleAws.getTypedId(), sensorSimpleAws.getId());
                        sensorSimples.add(newSensor);
                        sensorData.add(new SensorData(newSensor, measurement));
                    }
                }
            }
        }
        return this;
    }

    /**
     * Same mapping as the light overload plus address, name and origin fields, and it finishes by
     * reordering sensorData.
     */
    public FirebaseStation setFromAws(StationAws stationAws) {
        this.addressStreet = stationAws.getAddressStreet();
        this.stationName = stationAws.getName();
        this.id = stationAws.getId();
        if(stationAws.getGeogrLat() != null) {
            this.gegrLat = Double.toString(stationAws.getGeogrLat());
        }
        if(stationAws.getGeogrLon() != null) {
            this.gegrLon = Double.toString(stationAws.getGeogrLon());
        }
        this.city = new FirebaseCity(stationAws.getCity());
        this.source = stationAws.getSource();
        this.originStationId = stationAws.getOriginStationId();
        this.originStationName = stationAws.getOriginStationName();
        this.isFavourite = CanaryApp.getRepositoryFavoritesStations().isFavorite(id);

        if(stationAws.getSensorSimples() != null) {
            measurementsLatest = new HashMap<>();
            sensors = new HashMap<>();
            sensorSimples = new ArrayList<>();
            sensorData = new ArrayList<>();
            for(SensorSimpleAws sensorSimpleAws : stationAws.getSensorSimples()) {
                if(sensorSimpleAws != null && sensorSimpleAws.getId() != null && sensorSimpleAws.getTypedId() != null) {
                    FirebaseMeasurement measurement = null;
                    if (sensorSimpleAws.getLastMeasurement() != null && sensorSimpleAws.getLastMeasurementDate() != null) {
                        measurement = new FirebaseMeasurement(sensorSimpleAws.getLastMeasurementDate(), sensorSimpleAws.getLastMeasurement());
                        measurementsLatest.put(Long.toString(sensorSimpleAws.getTypedId()), measurement);
                    }
                    if (sensorSimpleAws.getId() != null) {
                        sensors.put(Long.toString(sensorSimpleAws.getTypedId()), sensorSimpleAws.getId());
                        SensorSimple newSensor = new SensorSimple(sensorSimpleAws.getTypedId(), sensorSimpleAws.getId());
                        sensorSimples.add(newSensor);
                        sensorData.add(new SensorData(newSensor, measurement));
                    }
                }
            }
        }
        orderSensors();
        return this;
    }

    /**
     * Example: sensors with idParam 1, 3 and 99 end as 3 then 1, with 99 gone. The copy-on-write
     * list lets entries be removed while it is being iterated, since each loop walks a snapshot,
     * and a removed entry cannot match again. Lists of zero or one entry are left as they are.
     */
    public void orderSensors() {
        if(sensorData != null && sensorData.size() > 1) {
            CopyOnWriteArrayList<SensorData> sensorDataOld = new CopyOnWriteArrayList<>(sensorData);
            ArrayList<SensorData> orderedSensors = new ArrayList<>();
            // Sensor param ids in display order; sensors not listed are dropped
            int[] orderValues = new int[]{69, 3, 10, 1, 8, 6, 5};
            for(int i = 0 ; i < orderValues.length; i++) {
                for(SensorData sensorDataItem : sensorDataOld) {
                    if(sensorDataItem != null && sensorDataItem.sensor != null && sensorDataItem.sensor.idParam != null && sensorDataItem.sensor.idParam == orderValues[i]) {
                        orderedSensors.add(sensorDataItem);
                        sensorDataOld.remove(sensorDataItem);
                    }
                }
            }
            // The list is cleared and refilled in place, so other holders of the same list see the
            // new order.
            sensorData.clear();
            sensorData.addAll(orderedSensors);
        }
    }

    /**
     * Returns the cached value only while both coordinate strings are set; an unparsable string
     * returns null without caching, so the parse is retried on the next call.
     */
    public LatLng getLatLng() {
        if(gegrLat != null && gegrLon != null) {
            if (latLng != null) {
                return latLng;
            }
            try {
                latLng = new LatLng(Double.parseDouble(gegrLat), Double.parseDouble(gegrLon));
                return latLng;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Location getLocation() {
        // With either coordinate missing, the result is a Location with default zero latitude and
        // longitude rather than null; only a parse failure yields null.
        Location location = new Location("");
        try {
            if (gegrLat != null && gegrLon != null) {
                location.setLatitude(Double.parseDouble(gegrLat));
                location.setLongitude(Double.parseDouble(gegrLon));
            }
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns the first sensor entry whose param id equals the argument, or null for a null
     * argument or no match; it expects sensorData to be set.
     */
    public SensorData getSensorData(Long paramId) {
        if(paramId != null) {
            for(SensorData sensorData : sensorData) {
                if(sensorData.sensor != null && sensorData.sensor.idParam != null) {
                    if (sensorData.sensor.idParam.equals(paramId)) {
                        return sensorData;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Keeps the sensor whose current level has the largest getQuality value, and on equal quality
     * the one with the higher percentage. Example: qualities 2 then 1 keeps the first; qualities 2
     * then 2 with percentages 40 and 60 keeps the second. Sensors without a current level are
     * skipped, and null is returned when none has one.
     */
    public SensorData getLowestLevel() {
        SensorData lowestLevelSensorData = null;
        if(this.sensorData != null) {
            for (SensorData sensorData : this.sensorData) {
                SensorIndexAws sensorIndexAws = sensorData.getCurrentLevel();
                boolean isBetter;
                if(sensorIndexAws == null) {
                    isBetter = false;
                } else if (lowestLevelSensorData != null && lowestLevelSensorData.getCurrentLevel() != null && sensorIndexAws.getQuality() <= lowestLevelSensorData.getCurrentLevel().getQuality()) {
                    // On equal quality the sensor with the higher percentage wins
                    isBetter = sensorData.getCurrentLevel() != null && lowestLevelSensorData.getCurrentLevel() != null
                            && sensorData.getCurrentLevel().getQuality() == lowestLevelSensorData.getCurrentLevel().getQuality()
                            && sensorData.getPercantage() > lowestLevelSensorData.getPercantage();
                } else {
                    isBetter = true;
                }
                if(isBetter) {
                    lowestLevelSensorData = sensorData;
                }
            }
        }
        return lowestLevelSensorData;
    }

    /**
     * Fills sensorData from the application-wide sensor list only when sensorData exists and is
     * empty, pairing each sensor with its latest measurement looked up by the decimal string of
     * the sensor's id.
     */
    public void setDataSensorLight() {
        ArrayList<SensorLevelAws> sensors = CanaryApp.getSensors();
        if(sensors != null && sensorData != null && sensorData.size() == 0) {
            for (SensorLevelAws sensorLevelAws : sensors) {
                SensorSimple sensorSimple = sensorLevelAws.getSimpleSensor();
                if(sensorLevelAws.getId() != null) {
                    sensorData.add(new SensorData(sensorSimple, measurementsLatest.get(Long.toString(sensorLevelAws.getId()))));
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FirebaseStation) {
            FirebaseStation that = (FirebaseStation) o;
            // Stations are equal only when both ids are set and match; hashCode below agrees by
            // hashing the id, with 0 for no id.
            return that.id != null && this.id != null && that.id.equals(this.id);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }


    public boolean isGIOS() {
        // Case-sensitive exact match on the source string.
        return this.source != null && this.source.length() > 0 && "GIOS".equals(this.source);
    }
    public boolean isLookO2() {
        return this.source != null && this.source.length() > 0 && "LookO2".equals(this.source);
    }

    public FirebaseStation() {
    }

    /**
     * Map clustering reads the position here, so it can be null when coordinates are missing or
     * unparsable.
     */
    @Override
    public LatLng getPosition() {
        return getLatLng();
    }

    /**
     * The first station with a levelled sensor sets the baseline, and later stations replace it
     * when their quality is greater or equal, so the last station holding the largest quality
     * wins. Stations that throw while being checked, such as a null entry or one without a
     * levelled sensor, are skipped; an empty list gives null, and the list itself must not be
     * null.
     */
    public static FirebaseStation getLowestQualityStation(ArrayList<FirebaseStation> stationsWithQuality) {
        FirebaseStation lowestFirebaseStation = null;
        int minQuality = 0;
        if(stationsWithQuality.size() > 0) {

            for(FirebaseStation firebaseStation : stationsWithQuality) {
                try {
                    if (firebaseStation != null && lowestFirebaseStation == null && firebaseStation.getLowestLevel() != null && firebaseStation.getLowestLevel().getCurrentLevel() != null) {
                        minQuality = firebaseStation.getLowestLevel().getCurrentLevel().getQuality();
                        lowestFirebaseStation = firebaseStation;
                    } else if (firebaseStation.getLowestLevel().getCurrentLevel().getQuality() >= minQuality) {
                        minQuality = firebaseStation.getLowestLevel().getCurrentLevel().getQuality();
                        lowestFirebaseStation = firebaseStation;
                    }
                } catch(Exception e) {
                    //Might easily throw NullPointerException
                }
            }
        }
        return lowestFirebaseStation;
    }

    /**
     * Returns the newest measurement date among sensors that have a param id, a value and a
     * current level, or 0 when none qualifies.
     */
    public long getLatestReading() {
        long latestReading = 0;
        if(this.sensorData != null && this.sensorData.size() > 0) {
            for(SensorData sensor : this.sensorData) {
                if(sensor != null && sensor.sensor != null && sensor.sensor.idParam != null && sensor.latestValue != null && sensor.latestValue.value != null
                        && sensor.getCurrentLevel() != null && sensor.latestValue.date > latestReading) {
                    latestReading = sensor.latestValue.date;
                }
            }
        }
        return latestReading;
    }
}
