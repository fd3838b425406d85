/*
 * Wrapper holding a list of sensor levels as one object; the list starts null.
 */
package pl.tajchert.canary.data.local;

import java.util.ArrayList;

import pl.tajchert.canary.data.aws.SensorLevelAws;

public class SensorLevelStorage {
    public ArrayList<SensorLevelAws> sensorLevelAwses;
}
