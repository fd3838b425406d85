/*
 * Holds a sensor and its latest reading, and derives two display values from them. One is the
 * quality level, looked up through CommonTools and converted by CanaryApp. The other is the
 * reading as a percentage of the norm. Missing data yields null or 0 rather than an exception.
 */
package pl.tajchert.canary.data;

import org.parceler.Parcel;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.common.CommonTools;
import pl.tajchert.canary.data.aws.SensorIndexAws;
import pl.tajchert.canary.data.local.SensorSimple;
import pl.tajchert.canary.data.repository.data.QualityIndexLevel;
import pl.tajchert.canary.data.repository.data.QualityNorm;

/**
 * One sensor of a FirebaseStation with its latest reading, or null when the station has none.
 */
@Parcel
public class SensorData {
    public SensorSimple sensor;
    public FirebaseMeasurement latestValue;

    /**
     * Used by SensorData$$Parcelable.read, which sets both fields afterwards.
     */
    public SensorData() {
    }

    public SensorData(SensorSimple sensor, FirebaseMeasurement latestValue) {
        this.sensor = sensor;
        this.latestValue = latestValue;
    }

    /**
     * The quality level that holds the latest value, chosen as the current screens choose it; null
     * without a value or without levels for this sensor type.
     */
    public SensorIndexAws getCurrentLevel() {
        if (sensor == null || sensor.idParam == null || latestValue == null) {
            return null;
        }
        QualityIndexLevel level = CommonTools.INSTANCE.getQualityIndexLevel(sensor.idParam, latestValue.value);
        return level == null ? null : CanaryApp.toSensorIndex(level);
    }

    /**
     * The latest value as a percentage of the norm for this sensor type; 0 without a value or a norm.
     */
    public double getPercantage() {
        QualityNorm norm = sensor == null || sensor.idParam == null ? null : CanaryApp.Companion.findQualityNorm(sensor.idParam);
        if (norm == null || norm.getLimit() == 0 || latestValue == null || latestValue.value == null) {
            return 0;
        }
        // e.g. a value of 75 against a limit of 50 gives 150.0; the zero-limit check above keeps
        // the division defined.
        return latestValue.value * 100 / norm.getLimit();
    }
}
