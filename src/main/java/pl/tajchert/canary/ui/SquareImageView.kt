/*
 * An image view that always measures square: after normal measuring, its height is set to its
 * measured width, and it holds a nullable Picasso Target for callers.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Target

class SquareImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    var target: Target? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        setMeasuredDimension(width, width)
    }
}
