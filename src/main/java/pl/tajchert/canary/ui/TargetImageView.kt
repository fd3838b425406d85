/*
 * Image view carrying a Picasso Target field, so a caller can keep a loading target attached to
 * the view.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Target

class TargetImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    var target: Target? = null

}
