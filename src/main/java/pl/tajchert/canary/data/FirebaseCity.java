/*
 * Plain city record with an optional numeric id, a name and a commune, serialized through
 * Parceler.
 */
package pl.tajchert.canary.data;

import org.parceler.Parcel;

@Parcel
public class FirebaseCity {
    public Long id;
    public String name;
    public FirebaseCommune commune;

    public FirebaseCity() {
    }

    public FirebaseCity(String name) {
        this.name = name;
    }
}
