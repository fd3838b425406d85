/*
 * Pairs a sensor id with a string key; both fields stay null under the empty constructor.
 */
package pl.tajchert.canary.data.local;

public class MapEntrySensorId {
    public Long sensorId;
    public String key;

    public MapEntrySensorId(){

    }
    public MapEntrySensorId(Long sensorId, String key){
        this.sensorId = sensorId;
        this.key = key;
    }
}
