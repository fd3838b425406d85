/*
 * Holds two nullable ids and is annotated for Parceler, which pairs it with the
 * SensorSimple$$Parcelable wrapper.
 */
package pl.tajchert.canary.data.local;

import org.parceler.Parcel;

@Parcel
public class SensorSimple {
    public Long idParam;
    public Long id;

    public SensorSimple() {

    }

    public SensorSimple(Long param) {
        this.idParam = param;
    }

    public SensorSimple(Long param, Long id) {
        this.idParam = param;
        this.id = id;
    }

}
