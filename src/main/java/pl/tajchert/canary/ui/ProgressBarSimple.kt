/*
 * Draws a flat horizontal bar: first a full-size rectangle in the chosen color at low alpha, then
 * an opaque rectangle from the left edge covering percentageFilled percent of the width. The size
 * used for drawing comes from onMeasure. The setters only store values and do not request a redraw
 * themselves.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import pl.tajchert.canary.R

class ProgressBarSimple(context: Context, attrs: AttributeSet) : View(context, attrs) {
    internal var parentWidth: Int = 0
    internal var parentHeight: Int = 0
    internal var percentageFilled: Double = 0.toDouble()
    internal var backgroundAlpha = 60
    internal var color: Int = Color.BLACK
    internal var paint: Paint = Paint()

    override fun onDraw(canvas: Canvas) {
        // In the layout editor preview, a fixed 12% fill and the level_3 color are shown.
        if (isInEditMode) {
            percentageFilled = 12.0
            color = ContextCompat.getColor(context, R.color.level_3)
        }
        paint.color = color
        paint.isAntiAlias = true

        paint.alpha = backgroundAlpha
        canvas.drawRect(0f, 0f, parentWidth.toFloat(), parentHeight.toFloat(), paint)

        // Percent of the stored width: for example, a width of 200 at 12.0 gives a right edge of
        // 24.
        val right = (parentWidth * percentageFilled / 100).toString().toFloat()
        paint.alpha = 255
        canvas.drawRect(0f, 0f, right, parentHeight.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        this.setMeasuredDimension(parentWidth, parentHeight)
        // super.onMeasure sets the measured size again, but parentWidth and parentHeight keep the
        // raw spec sizes that onDraw uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setBackgroundAlpha(backgroundAlpha: Int) {
        this.backgroundAlpha = backgroundAlpha
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setPercentageFilled(percentageFilled: Double) {
        this.percentageFilled = percentageFilled
    }

    companion object {
        private val TAG = ProgressBarSimple::class.java.simpleName
    }
}
