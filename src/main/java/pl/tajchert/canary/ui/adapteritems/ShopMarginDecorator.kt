/*
 * Item decoration that gives only the last adapter position extra bottom and right offsets, taken
 * from bottomMargin and rightMargin.
 */
package pl.tajchert.canary.ui.adapteritems

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShopMarginDecorator : RecyclerView.ItemDecoration() {
    /**
     * Both margins default to 0, so the decoration changes nothing until they are set.
     */
    var bottomMargin = 0
    var rightMargin = 0
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Uses the same last-item test as LastMarginDecorator and needs an attached adapter; with
        // 3 items, only position 2 is offset.
        if (itemPosition == parent.adapter!!.itemCount - 1) {
            outRect.bottom = bottomMargin
            outRect.right = rightMargin
        }
    }
}
