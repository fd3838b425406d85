package pl.tajchert.canary.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.MapView

/**
 * The map view that the layouts place inside scrolling screens.
 */
class NestedMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs)
