/*
 * Carries a FirebaseStation across Android Parcels by flattening its fields into a fixed sequence
 * and rebuilding them in the same sequence. The static write and read methods do the work, and
 * writeToParcel and CREATOR only wrap them with a fresh IdentityCollection for each parcel. Every
 * station begins with an int identity: an instance already seen in the same parcel is written as
 * that number alone, and read resolves it to the object already rebuilt. Nested city, measurement,
 * sensor and sensor data objects go through their own writers and readers with the same identity
 * collection, so instances shared between stations stay shared after reading.
 */
package pl.tajchert.canary.data;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Holds one station; getParcel hands the same reference back to the receiving side, with no copy
 * made here.
 */
public class FirebaseStation$$Parcelable
    implements Parcelable, ParcelWrapper<pl.tajchert.canary.data.FirebaseStation>
{

  private pl.tajchert.canary.data.FirebaseStation firebaseStation$$0;
  /**
   * Android uses this to rebuild the wrapper; each createFromParcel starts an empty identity
   * collection, so back-references resolve only within one parcel.
   */
  public static final Parcelable.Creator<FirebaseStation$$Parcelable> CREATOR = new Parcelable.Creator<FirebaseStation$$Parcelable>()
  {


    public FirebaseStation$$Parcelable createFromParcel(android.os.Parcel parcel$$5)
    {
      return new FirebaseStation$$Parcelable(read(parcel$$5, new IdentityCollection()));
    }

    public FirebaseStation$$Parcelable[] newArray(int size)
    {
      return new FirebaseStation$$Parcelable[size] ;
    }

  }
  ;

  public FirebaseStation$$Parcelable(pl.tajchert.canary.data.FirebaseStation firebaseStation$$2) {
    this.firebaseStation$$0 = firebaseStation$$2;
  }

  /**
   * A new identity collection per call means a station written in two separate parcels is written
   * in full both times.
   */
  public void writeToParcel(android.os.Parcel parcel$$6, int flags) {
    write(firebaseStation$$0, parcel$$6, flags, new org.parceler.IdentityCollection());
  }

  /**
   * The order of writes here is the wire format: read consumes the same fields in exactly this
   * order, so adding, removing or moving a field must be done in both methods together.
   */
  public static void write(pl.tajchert.canary.data.FirebaseStation firebaseStation$$3, android.os.Parcel parcel$$7, int flags$$1, org.parceler.IdentityCollection identityMap$$0) {
    // getKey yields -1 for an instance not yet written; a known instance gets only its key, and
    // nothing else follows it.
    int identity$$0 = identityMap$$0 .getKey(firebaseStation$$3);
    if (identity$$0 != (-1)) {
      parcel$$7 .writeInt(identity$$0);
    }
    else {
      // put assigns the key for this instance before any field is written, so a nested object that
      // points back to this station becomes a short back-reference instead of endless recursion.
      parcel$$7 .writeInt(identityMap$$0 .put(firebaseStation$$3));
      parcel$$7 .writeString(firebaseStation$$3.originStationName);
      parcel$$7 .writeFloat(firebaseStation$$3.distance);
      // The city goes through its own writer with the shared identity map, so one city referenced
      // by several stations in the same parcel is written once.
      pl.tajchert.canary.data.FirebaseCity$$Parcelable.write(firebaseStation$$3.city, parcel$$7, flags$$1, identityMap$$0);
      // Collections use a count prefix: -1 marks null, otherwise the size followed by the entries;
      // an empty map writes 0 and reads back as an empty map, not null.
      if (firebaseStation$$3.measurementsLatest == null) {
        parcel$$7 .writeInt((-1));
      }
      else {
        parcel$$7 .writeInt(firebaseStation$$3.measurementsLatest.size());
        for (java.util.Map.Entry entry$$1 : firebaseStation$$3 .measurementsLatest.entrySet()) {
          parcel$$7 .writeString(((String) entry$$1 .getKey()));
          pl.tajchert.canary.data.FirebaseMeasurement$$Parcelable.write(((pl.tajchert.canary.data.FirebaseMeasurement) entry$$1 .getValue()), parcel$$7, flags$$1, identityMap$$0);
        }
      }
      if (firebaseStation$$3.sensorSimples == null) {
        parcel$$7 .writeInt((-1));
      }
      else {
        parcel$$7 .writeInt(firebaseStation$$3.sensorSimples.size());
        for (pl.tajchert.canary.data.local.SensorSimple sensorSimple$$1 : firebaseStation$$3 .sensorSimples) {
          pl.tajchert.canary.data.local.SensorSimple$$Parcelable.write(sensorSimple$$1, parcel$$7, flags$$1, identityMap$$0);
        }
      }
      parcel$$7 .writeString(firebaseStation$$3.source);
      parcel$$7 .writeString(firebaseStation$$3.gegrLat);
      if (firebaseStation$$3.sensors == null) {
        parcel$$7 .writeInt((-1));
      }
      else {
        parcel$$7 .writeInt(firebaseStation$$3.sensors.size());
        for (java.util.Map.Entry entry$$2 : firebaseStation$$3 .sensors.entrySet()) {
          parcel$$7 .writeString(((String) entry$$2 .getKey()));
          // Nullable map values get a marker int, -1 for null or 1 before the long, because a
          // Parcel long cannot hold null.
          if (entry$$2 .getValue() == null) {
            parcel$$7 .writeInt((-1));
          }
          else {
            parcel$$7 .writeInt(1);
            parcel$$7 .writeLong(((long) entry$$2 .getValue()));
          }
        }
      }
      parcel$$7 .writeString(firebaseStation$$3.addressStreet);
      parcel$$7 .writeString(firebaseStation$$3.originStationId);
      if (firebaseStation$$3.sensorData == null) {
        parcel$$7 .writeInt((-1));
      }
      else {
        parcel$$7 .writeInt(firebaseStation$$3.sensorData.size());
        for (java.util.Iterator iterator$$0 = firebaseStation$$3 .sensorData.iterator(); iterator$$0 .hasNext(); ) {
          pl.tajchert.canary.data.SensorData sensorData$$1 = ((pl.tajchert.canary.data.SensorData) iterator$$0 .next());
          pl.tajchert.canary.data.SensorData$$Parcelable.write(sensorData$$1, parcel$$7, flags$$1, identityMap$$0);
        }
      }
      parcel$$7 .writeString(firebaseStation$$3.gegrLon);
      parcel$$7 .writeString(firebaseStation$$3.stationName);
      // Same marker scheme for the boxed id: a null id becomes -1 alone, an id of 42 becomes 1
      // then 42.
      if (firebaseStation$$3.id == null) {
        parcel$$7 .writeInt((-1));
      }
      else {
        parcel$$7 .writeInt(1);
        parcel$$7 .writeLong(firebaseStation$$3.id);
      }
      // The boolean travels as an int, 1 or 0; read treats only 1 as true.
      parcel$$7 .writeInt(((firebaseStation$$3.isFavourite)?1 :0));
      // writeParcelable records the class along with the data, which read resolves with this
      // class's class loader.
      parcel$$7 .writeParcelable(firebaseStation$$3.latLng, flags$$1);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  public pl.tajchert.canary.data.FirebaseStation getParcel() {
    return firebaseStation$$0;
  }

  /**
   * The leading int decides the path: a known identity returns the instance already built, a
   * reserved one means that instance is still being built, and an unknown one builds a new
   * station.
   */
  public static pl.tajchert.canary.data.FirebaseStation read(android.os.Parcel parcel$$8, org.parceler.IdentityCollection identityMap$$1) {
    pl.tajchert.canary.data.FirebaseStation firebaseStation$$1;
    int identity$$1 = parcel$$8 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      firebaseStation$$1 = ((pl.tajchert.canary.data.FirebaseStation) identityMap$$1 .get(identity$$1));
    }
    else {
      // The empty station is registered under a reserved key before its fields are read, so nested
      // readers that meet a back-reference to it get this same object.
      int key$$1 = identityMap$$1 .reserve();
      firebaseStation$$1 = new pl.tajchert.canary.data.FirebaseStation();
      identityMap$$1 .put(key$$1, firebaseStation$$1);
      firebaseStation$$1 .originStationName = parcel$$8 .readString();
      firebaseStation$$1 .distance = parcel$$8 .readFloat();
      firebaseStation$$1 .city = pl.tajchert.canary.data.FirebaseCity$$Parcelable.read(parcel$$8, identityMap$$1);
      int size$$0 = parcel$$8 .readInt();
      java.util.HashMap<java.lang.String,pl.tajchert.canary.data.FirebaseMeasurement> map$$0;
      // A negative count is the null marker written by write; zero gives an empty map.
      if (size$$0 < 0) {
        map$$0 = null;
      }
      else {
        map$$0 = new java.util.HashMap<java.lang.String,pl.tajchert.canary.data.FirebaseMeasurement>(size$$0);
        for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
          java.lang.String string$$0 = parcel$$8 .readString();
          pl.tajchert.canary.data.FirebaseMeasurement firebaseMeasurement = pl.tajchert.canary.data.FirebaseMeasurement$$Parcelable.read(parcel$$8, identityMap$$1);
          map$$0 .put(string$$0, firebaseMeasurement);
        }
      }
      firebaseStation$$1 .measurementsLatest = map$$0;
      int size$$1 = parcel$$8 .readInt();
      java.util.ArrayList<pl.tajchert.canary.data.local.SensorSimple> arrayList$$0;
      if (size$$1 < 0) {
        arrayList$$0 = null;
      }
      else {
        arrayList$$0 = new java.util.ArrayList<pl.tajchert.canary.data.local.SensorSimple>(size$$1);
        for (int i$$1 = 0; i$$1 < size$$1; i$$1++) {
          pl.tajchert.canary.data.local.SensorSimple sensorSimple$$2 = pl.tajchert.canary.data.local.SensorSimple$$Parcelable.read(parcel$$8, identityMap$$1);
          arrayList$$0 .add(sensorSimple$$2);
        }
      }
      firebaseStation$$1 .sensorSimples = arrayList$$0;
      firebaseStation$$1 .source = parcel$$8 .readString();
      firebaseStation$$1 .gegrLat = parcel$$8 .readString();
      int size$$2 = parcel$$8 .readInt();
      java.util.HashMap<java.lang.String,java.lang.Long> map$$1;
      if (size$$2 < 0) {
        map$$1 = null;
      }
      else {
        map$$1 = new java.util.HashMap<java.lang.String,java.lang.Long>(size$$2);
        for (int i$$2 = 0; i$$2 < size$$2; i$$2++) {
          java.lang.String string$$1 = parcel$$8 .readString();
          java.lang.Long long$$0;
          // Marker below zero means the writer stored null for this value, so no long follows.
          if (parcel$$8 .readInt() < 0) {
            long$$0 = null;
          }
          else {
            long$$0 = parcel$$8 .readLong();
          }
          map$$1 .put(string$$1, long$$0);
        }
      }
      firebaseStation$$1 .sensors = map$$1;
      firebaseStation$$1 .addressStreet = parcel$$8 .readString();
      firebaseStation$$1 .originStationId = parcel$$8 .readString();
      int size$$3 = parcel$$8 .readInt();
      java.util.ArrayList<pl.tajchert.canary.data.SensorData> arrayList$$1;
      if (size$$3 < 0) {
        arrayList$$1 = null;
      }
      else {
        arrayList$$1 = new java.util.ArrayList<pl.tajchert.canary.data.SensorData>(size$$3);
        for (int i$$3 = 0; i$$3 < size$$3; i$$3++) {
          pl.tajchert.canary.data.SensorData sensorData$$2 = pl.tajchert.canary.data.SensorData$$Parcelable.read(parcel$$8, identityMap$$1);
          arrayList$$1 .add(sensorData$$2);
        }
      }
      firebaseStation$$1 .sensorData = arrayList$$1;
      firebaseStation$$1 .gegrLon = parcel$$8 .readString();
      firebaseStation$$1 .stationName = parcel$$8 .readString();
      java.lang.Long long$$1;
      if (parcel$$8 .readInt() < 0) {
        long$$1 = null;
      }
      else {
        long$$1 = parcel$$8 .readLong();
      }
      firebaseStation$$1 .id = long$$1;
      // Only the exact value 1 yields true, matching the 1/0 encoding in write.
      firebaseStation$$1 .isFavourite = (parcel$$8 .readInt() == 1);
      firebaseStation$$1 .latLng = parcel$$8 .readParcelable(FirebaseStation$$Parcelable.class.getClassLoader());
      // Registers the finished station under the identity number read from the parcel, so later
      // back-references carrying that number resolve to it.
      identityMap$$1 .put(identity$$1, firebaseStation$$1);
    }
    return firebaseStation$$1;
  }
}
