/*
 * A Picasso Target that puts the placeholder, the loaded bitmap or the error drawable into one
 * ImageView.
 */
package pl.tajchert.canary.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class CommonImageTarget(private val screen: String, private val method: String, private val resource: String, private val imageView: ImageView): Target {
    /**
     * Picasso holds Targets weakly, so callers must keep a reference to this object until the load
     * ends.
     */
    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {
        imageView.setImageDrawable(errorDrawable)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable) {
        imageView.setImageDrawable(placeHolderDrawable)
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        imageView.setImageBitmap(bitmap)
    }
}
