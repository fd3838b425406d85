/*
 * A NestedScrollView that never takes a gesture away from its children, so they keep receiving
 * move events. Down and cancel events still reach its own scroll handling.
 */
package pl.tajchert.canary.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class NestedScrollIngoreMove(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    // Passes down and cancel events to the scroll handling but never intercepts touches.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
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
        // Move and up events are neither intercepted nor forwarded here.
        return false
    }
}
