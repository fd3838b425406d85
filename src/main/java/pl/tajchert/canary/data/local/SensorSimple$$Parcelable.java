/*
 * Wraps a SensorSimple so it can be passed through an Android Parcel, writing and reading its two
 * nullable Long ids. write and read share an identity scheme: each object gets an integer key in
 * an IdentityCollection, and an object already seen in the same pass is written as its key alone,
 * so repeated references come back as one instance. CREATOR rebuilds the wrapper by calling read
 * with a fresh collection, and read must consume fields in exactly the order write produced them.
 */
package pl.tajchert.canary.data.local;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SensorSimple$$Parcelable implements Parcelable, ParcelWrapper<pl.tajchert.canary.data.local.SensorSimple> {

  private pl.tajchert.canary.data.local.SensorSimple sensorSimple$$0;

  public SensorSimple$$Parcelable(pl.tajchert.canary.data.local.SensorSimple sensorSimple$$2) {
    sensorSimple$$0 = sensorSimple$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(sensorSimple$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(pl.tajchert.canary.data.local.SensorSimple sensorSimple$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // A result of -1 means the object has not yet been written in this pass.
    int identity$$0 = identityMap$$0.getKey(sensorSimple$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // Registers the object and writes its new key before its fields; each Long then gets a
      // marker int, -1 for null or 1 followed by the value, so SensorSimple(5, null) becomes key,
      // 1, 5, -1.
      parcel$$1.writeInt(identityMap$$0.put(sensorSimple$$1));
      if (sensorSimple$$1.idParam == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeLong(sensorSimple$$1.idParam);
      }
      if (sensorSimple$$1.id == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeLong(sensorSimple$$1.id);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public pl.tajchert.canary.data.local.SensorSimple getParcel() {
    return sensorSimple$$0;
  }

  public static final Parcelable.Creator<pl.tajchert.canary.data.local.SensorSimple$$Parcelable> CREATOR = new Creator<pl.tajchert.canary.data.local.SensorSimple$$Parcelable>() {
    @Override
    public pl.tajchert.canary.data.local.SensorSimple$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new pl.tajchert.canary.data.local.SensorSimple$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public pl.tajchert.canary.data.local.SensorSimple$$Parcelable[] newArray(int size) {
      return new pl.tajchert.canary.data.local.SensorSimple$$Parcelable[size];
    }
  };

  public static pl.tajchert.canary.data.local.SensorSimple read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means the object is still being built, so returning it would hand back a
      // half-filled instance.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (pl.tajchert.canary.data.local.SensorSimple) identityMap$$1.get(identity$$1);
    } else {
      // Reserves a slot before reading any fields so that a nested reference back to this object
      // can be detected.
      int key$$0 = identityMap$$1.reserve();
      pl.tajchert.canary.data.local.SensorSimple sensorSimple$$3 = new pl.tajchert.canary.data.local.SensorSimple();
      identityMap$$1.put(key$$0, sensorSimple$$3);
      sensorSimple$$3.idParam = (parcel$$4.readInt() < 0 ? null : Long.valueOf(parcel$$4.readLong()));
      sensorSimple$$3.id = (parcel$$4.readInt() < 0 ? null : Long.valueOf(parcel$$4.readLong()));
      // Also maps the key read from the parcel, so later occurrences of that key resolve to this
      // same instance.
      identityMap$$1.put(identity$$1, sensorSimple$$3);
      return sensorSimple$$3;
    }
  }

}
