/*
 * Plain holder for a position fix: latitude, longitude, accuracy and a timestamp, each nullable.
 */
package pl.tajchert.canary.data.local;

public class LastLocation {
    public Double lat;
    public Double lon;
    public Double accuracy;
    public Long timestamp;
}
