/*
 * Lets a FirebaseCity travel through an Android Parcel by writing and reading its fields in a
 * fixed order: an identity key, then the nested commune via FirebaseCommune$$Parcelable, then
 * name, then id. One IdentityCollection is shared across the nested calls and records each
 * instance once. An object reached twice is written only as its key and read back as the same
 * instance, so the read order must match the write order exactly.
 */
package pl.tajchert.canary.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FirebaseCity$$Parcelable
    implements Parcelable, ParcelWrapper<FirebaseCity> {

  private FirebaseCity firebaseCity$$0;

  public FirebaseCity$$Parcelable(FirebaseCity firebaseCity$$2) {
    firebaseCity$$0 = firebaseCity$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(firebaseCity$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(FirebaseCity firebaseCity$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // A key other than -1 means this instance was already written in this pass, so only that key
    // is emitted.
    int identity$$0 = identityCollection$$0.getKey(firebaseCity$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(firebaseCity$$1));
      FirebaseCommune$$Parcelable.write(firebaseCity$$1.commune, parcel$$1, flags, identityCollection$$0);
      parcel$$1.writeString(firebaseCity$$1.name);
      // The nullable Long needs a marker: -1 for null with nothing after it, or 1 followed by the
      // long. Read turns any negative marker back into null.
      if (firebaseCity$$1.id == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeLong(firebaseCity$$1.id);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FirebaseCity getParcel() {
    return firebaseCity$$0;
  }

  public static final Creator<FirebaseCity$$Parcelable> CREATOR = new Creator<FirebaseCity$$Parcelable>() {
    @Override
    public FirebaseCity$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new FirebaseCity$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public FirebaseCity$$Parcelable[] newArray(int size) {
      return new FirebaseCity$$Parcelable[size];
    }
  };

  public static FirebaseCity read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (FirebaseCity) identityCollection$$1.get(identity$$1);
    } else {
      // The fresh instance is held under a reservation while its fields are read, and only
      // afterwards under its written key; a lookup hitting a still-reserved key throws instead of
      // returning a half-built object.
      int reservation$$0 = identityCollection$$1.reserve();
      FirebaseCity firebaseCity$$3 = new FirebaseCity();
      identityCollection$$1.put(reservation$$0, firebaseCity$$3);
      firebaseCity$$3.commune = FirebaseCommune$$Parcelable.read(parcel$$4, identityCollection$$1);
      firebaseCity$$3.name = parcel$$4.readString();
      firebaseCity$$3.id = (parcel$$4.readInt()<0?null:parcel$$4.readLong());
      identityCollection$$1.put(identity$$1, firebaseCity$$3);
      return firebaseCity$$3;
    }
  }

}
