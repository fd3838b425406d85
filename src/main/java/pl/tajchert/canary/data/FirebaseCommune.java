/*
 * Plain record of a commune's district, commune and province names.
 */
package pl.tajchert.canary.data;

import org.parceler.Parcel;

@Parcel
public class FirebaseCommune {
    public String districtName;
    public String communeName;
    public String provinceName;
}
