/*
 * Converts a FirebaseMeasurement to and from a Parcel. The static write and read take an
 * IdentityCollection from the caller, so SensorData$$Parcelable can nest them in its own pass, and
 * a measurement reached twice is written in full only once. The instance methods start a fresh
 * collection each time. read must consume exactly what write produced, in the same order.
 */
package pl.tajchert.canary.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for FirebaseMeasurement, written like the other $$Parcelable classes: an
 * identity key, then the date and the value with a -1/1 presence flag.
 */
public class FirebaseMeasurement$$Parcelable
    implements Parcelable, ParcelWrapper<FirebaseMeasurement> {

  private FirebaseMeasurement firebaseMeasurement$$0;

  public FirebaseMeasurement$$Parcelable(FirebaseMeasurement firebaseMeasurement$$1) {
    firebaseMeasurement$$0 = firebaseMeasurement$$1;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(firebaseMeasurement$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(FirebaseMeasurement measurement, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 means this measurement has not been written yet with this collection; otherwise only its
    // key goes out.
    int identity = identityCollection.getKey(measurement);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the key that read later registers the rebuilt object under.
      parcel.writeInt(identityCollection.put(measurement));
      parcel.writeLong(measurement.date);
      if (measurement.value == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeDouble(measurement.value);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FirebaseMeasurement getParcel() {
    return firebaseMeasurement$$0;
  }

  public static final Creator<FirebaseMeasurement$$Parcelable> CREATOR = new Creator<FirebaseMeasurement$$Parcelable>() {
    @Override
    public FirebaseMeasurement$$Parcelable createFromParcel(Parcel parcel) {
      return new FirebaseMeasurement$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public FirebaseMeasurement$$Parcelable[] newArray(int size) {
      return new FirebaseMeasurement$$Parcelable[size];
    }
  };

  public static FirebaseMeasurement read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    // A key already seen in this parcel returns the instance built for it, so shared references
    // stay shared.
    if (identityCollection.containsKey(identity)) {
      return (FirebaseMeasurement) identityCollection.get(identity);
    }
    long date = parcel.readLong();
    // Any negative flag means null and no double follows; e.g. date 1000 with value null was
    // written as key, 1000, -1.
    Double value = parcel.readInt() < 0 ? null : parcel.readDouble();
    FirebaseMeasurement measurement = new FirebaseMeasurement(date, value);
    identityCollection.put(identity, measurement);
    return measurement;
  }
}
