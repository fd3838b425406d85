// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.BitmapDescriptor (not served for this build).
// Keeps the bitmap it was made from, so a run can read a marker's icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the image this descriptor was made from. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
