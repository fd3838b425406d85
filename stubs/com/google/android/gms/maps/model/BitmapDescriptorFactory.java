// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (not served for
// this build). Only fromBitmap is called by the app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Needs no earlier MapsInitializer call here, unlike the real factory.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(image);
    }
}
