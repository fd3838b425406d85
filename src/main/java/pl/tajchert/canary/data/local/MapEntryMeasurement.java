/*
 * Pairs a measurement with a string key, with an empty constructor for code that fills the fields
 * later.
 */
package pl.tajchert.canary.data.local;

import pl.tajchert.canary.data.FirebaseMeasurement;

public class MapEntryMeasurement {
    public String key;
    public FirebaseMeasurement firebaseMeasurement;

    /**
     * Leaves both fields null.
     */
    public MapEntryMeasurement(){

    }
    public MapEntryMeasurement(FirebaseMeasurement firebaseMeasurement, String key){
        this.firebaseMeasurement = firebaseMeasurement;
        this.key = key;
    }
}
