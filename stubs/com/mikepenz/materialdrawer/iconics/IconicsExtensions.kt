// Stand-in for materialdrawer-iconics (com.mikepenz.materialdrawer.iconics, not served) for MaterialDrawer 8.1.8:
// an Iconics font icon as a drawer item's icon.
package com.mikepenz.materialdrawer.iconics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.model.interfaces.Iconable

/** An ImageHolder that draws [iicon] with Iconics, tinted with the drawer's icon colour when asked. */
open class IconicsImageHolder(val iicon: IIcon) : ImageHolder() {
    override fun decideIcon(ctx: Context, iconColor: ColorStateList, tint: Boolean, paddingDp: Int): Drawable? =
        IconicsDrawable(ctx, iicon).apply {
            if (tint) colorList = iconColor
            paddingPx = (paddingDp * ctx.resources.displayMetrics.density).toInt()
        }

    override fun applyTo(imageView: ImageView, tag: String?): Boolean {
        imageView.setImageDrawable(IconicsDrawable(imageView.context, iicon))
        return true
    }
}

var Iconable.iconicsIcon: IIcon
    get() = (icon as? IconicsImageHolder)?.iicon ?: throw UnsupportedOperationException("no Iconics icon set")
    set(value) {
        icon = IconicsImageHolder(value)
    }
