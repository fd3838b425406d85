package pl.tajchert.canary.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the view whose k0 result equals b() minus one gets bottom spacing. Other offsets
        // stay zero.
        if (parent.k0(view) == state.b() - 1) {
            outRect.bottom = spacing
        }
    }
}
