package pl.tajchert.canary.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the last item's view gets bottom spacing. Other offsets stay zero.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.bottom = spacing
        }
    }
}
