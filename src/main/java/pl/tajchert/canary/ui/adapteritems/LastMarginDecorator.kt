/*
 * Item decoration that adds bottomMargin below the last adapter position only; other items get no
 * extra offset from it.
 */
package pl.tajchert.canary.ui.adapteritems

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LastMarginDecorator : RecyclerView.ItemDecoration() {
    /**
     * Must be set before layout, because RecyclerView reads offsets while measuring its children.
     */
    var bottomMargin = 0
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Needs an attached adapter because the !! throws without one; with 5 items, only position
        // 4 is offset.
        if (itemPosition == parent.adapter!!.itemCount - 1) {
            outRect.bottom = bottomMargin
        }
    }
}
