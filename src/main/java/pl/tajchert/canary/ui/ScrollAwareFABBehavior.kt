package pl.tajchert.canary.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The (Context, AttributeSet) constructor lets CoordinatorLayout create this behavior from a
 * layout_behavior XML attribute.
 */
class ScrollAwareFABBehavior(context: Context, attrs: AttributeSet) : FloatingActionButton.Behavior() {
    override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: FloatingActionButton,
            target: View,
            dxConsumed: Int, dyConsumed: Int,
            dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(coordinatorLayout, child, target,
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        // Scrolling content down hides the button and scrolling back up shows it. The visibility
        // checks avoid restarting an animation already in that state. A hidden button is left
        // INVISIBLE, not GONE, since CoordinatorLayout sends no nested scrolls to GONE children.
        if (dyConsumed > 0 && child.visibility == View.VISIBLE) {
                child.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                    override fun onHidden(fab: FloatingActionButton) {
                        fab.visibility = View.INVISIBLE
                    }
                })
        } else if (dyConsumed < 0 && child.visibility != View.VISIBLE) {
                child.show()
        }
    }

    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: FloatingActionButton, directTargetChild:
            View, target: View, nestedScrollAxes: Int): Boolean {
        // Claiming vertical scrolls ensures onNestedScroll is delivered.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) || super.onStartNestedScroll(coordinatorLayout,
                child, directTargetChild, target, nestedScrollAxes)
    }
}
