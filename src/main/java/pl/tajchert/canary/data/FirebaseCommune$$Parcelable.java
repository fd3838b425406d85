/*
 * Lets a FirebaseCommune travel through an Android Parcel. Write emits an identity key and then
 * districtName, communeName and provinceName, and read takes them back in that same order. The
 * IdentityCollection is fresh for each top-level writeToParcel or createFromParcel and is shared
 * with callers such as FirebaseCity$$Parcelable, so a commune reached twice is serialized once and
 * comes back as one shared instance.
 */
package pl.tajchert.canary.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FirebaseCommune$$Parcelable
    implements Parcelable, ParcelWrapper<FirebaseCommune> {

  private FirebaseCommune firebaseCommune$$0;

  public FirebaseCommune$$Parcelable(FirebaseCommune firebaseCommune$$2) {
    firebaseCommune$$0 = firebaseCommune$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(firebaseCommune$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(FirebaseCommune firebaseCommune$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 means the commune is new in this pass: it is given a key, and the key and three fields
    // are written. Any other value is a back-reference and nothing more follows.
    int identity$$0 = identityCollection$$0.getKey(firebaseCommune$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(firebaseCommune$$1));
      parcel$$1.writeString(firebaseCommune$$1.districtName);
      parcel$$1.writeString(firebaseCommune$$1.communeName);
      parcel$$1.writeString(firebaseCommune$$1.provinceName);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FirebaseCommune getParcel() {
    return firebaseCommune$$0;
  }

  public static final Creator<FirebaseCommune$$Parcelable> CREATOR = new Creator<FirebaseCommune$$Parcelable>() {
    @Override
    public FirebaseCommune$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new FirebaseCommune$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public FirebaseCommune$$Parcelable[] newArray(int size) {
      return new FirebaseCommune$$Parcelable[size];
    }
  };

  public static FirebaseCommune read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$4.readInt();
    // A known key returns the instance built earlier. A key still marked reserved means that
    // instance is mid-construction, so the read throws rather than hand back a partly filled
    // object.
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (FirebaseCommune) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      FirebaseCommune firebaseCommune$$3 = new FirebaseCommune();
      identityCollection$$1.put(reservation$$0, firebaseCommune$$3);
      firebaseCommune$$3.districtName = parcel$$4.readString();
      firebaseCommune$$3.communeName = parcel$$4.readString();
      firebaseCommune$$3.provinceName = parcel$$4.readString();
      identityCollection$$1.put(identity$$1, firebaseCommune$$3);
      return firebaseCommune$$3;
    }
  }

}
