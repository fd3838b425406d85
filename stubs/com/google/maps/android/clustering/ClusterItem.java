// Stand-in for android-maps-utils' com.google.maps.android.clustering.ClusterItem (its map library needs Google Play
// services). Only the member the app implements, getPosition (the real interface also declares getTitle/getSnippet).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
