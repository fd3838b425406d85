// Stand-in for Google Play services Maps' com.google.android.gms.maps.MapView (not served for this build). A plain
// FrameLayout that owns one stand-in GoogleMap and hands it to getMapAsync callbacks, posted to the main thread once
// onCreate has been called (as the real view does).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean created;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (created) {
            deliver();
        }
    }

    private void deliver() {
        if (map == null) {
            map = new GoogleMap(getContext());
        }
        for (OnMapReadyCallback callback : pending) {
            mainHandler.post(() -> callback.onMapReady(map));
        }
        pending.clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        deliver();
    }

    /**
     * These lifecycle calls do nothing in this stub; the real view drives the map's rendering and
     * location layer through them.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        pending.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
