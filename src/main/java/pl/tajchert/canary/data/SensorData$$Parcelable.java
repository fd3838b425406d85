/*
 * Converts a SensorData to and from a Parcel by passing its sensor and latestValue to
 * SensorSimple$$Parcelable and FirebaseMeasurement$$Parcelable with one shared IdentityCollection.
 * writeToParcel and createFromParcel each start a fresh collection, so keys mean something only
 * within one parcel.
 */
package pl.tajchert.canary.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import pl.tajchert.canary.data.local.SensorSimple$$Parcelable;

/**
 * Parcelable wrapper for SensorData, written like the other $$Parcelable classes: an identity key
 * first, then the fields in the same order on write and read.
 */
public class SensorData$$Parcelable
    implements Parcelable, ParcelWrapper<SensorData> {

  private SensorData sensorData$$0;

  public SensorData$$Parcelable(SensorData sensorData$$1) {
    sensorData$$0 = sensorData$$1;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(sensorData$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(SensorData sensorData, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(sensorData);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(sensorData));
      SensorSimple$$Parcelable.write(sensorData.sensor, parcel, flags, identityCollection);
      FirebaseMeasurement$$Parcelable.write(sensorData.latestValue, parcel, flags, identityCollection);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public SensorData getParcel() {
    return sensorData$$0;
  }

  public static final Creator<SensorData$$Parcelable> CREATOR = new Creator<SensorData$$Parcelable>() {
    @Override
    public SensorData$$Parcelable createFromParcel(Parcel parcel) {
      return new SensorData$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public SensorData$$Parcelable[] newArray(int size) {
      return new SensorData$$Parcelable[size];
    }
  };

  public static SensorData read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is still reserved belongs to a SensorData whose fields are being read further
      // up, so reaching it again means it contains itself.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected while reading SensorData.");
      }
      return (SensorData) identityCollection.get(identity);
    }
    int reservation = identityCollection.reserve();
    // Created empty and recorded under a reservation before its fields are read, so the nested
    // reads run with the object already known.
    SensorData sensorData = new SensorData();
    identityCollection.put(reservation, sensorData);
    sensorData.sensor = SensorSimple$$Parcelable.read(parcel, identityCollection);
    sensorData.latestValue = FirebaseMeasurement$$Parcelable.read(parcel, identityCollection);
    // The written key now maps to the finished object, for later references to it in the same
    // parcel.
    identityCollection.put(identity, sensorData);
    return sensorData;
  }
}
