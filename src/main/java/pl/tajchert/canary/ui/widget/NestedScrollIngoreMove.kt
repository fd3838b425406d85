package pl.tajchert.canary.ui.widget

import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class NestedScrollIngoreMove protected constructor() : NestedScrollView(null, null) {
    // Passes down and cancel events to the scroll handling but never intercepts touches.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only down and cancel reach the scroll handling; move events are never forwarded or
        // intercepted, so children keep the gesture.
        when (ev.action) {
            MotionEvent.ACTION_CANCEL -> {
                super.onTouchEvent(ev)
                return false
            }
            MotionEvent.ACTION_DOWN -> {
                super.onTouchEvent(ev)
                return false
            }
        }
        return false
    }
}
