/*
 * Bare LinearLayout holding width and height fields, constructed with a null context.
 */
package pl.tajchert.canary.ui

import android.widget.LinearLayout

class SensorListView protected constructor() : LinearLayout(null) {
    internal var width: Int = 0
    internal var height: Int = 0
}
