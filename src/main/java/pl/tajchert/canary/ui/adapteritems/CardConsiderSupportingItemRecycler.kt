/*
 * Parcelable card item holding a title, a body and three button labels, reporting viewType 7.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardConsiderSupportingItemRecycler(
    val textTitle: String,
    val text: String,
    val textButtonSupport: String,
    val textButtonCancel: String,
    val textButtonLater: String,
) : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 7

    /**
     * Any two instances compare equal whatever their strings hold, so a list treats every such
     * card as the same item.
     */
    override fun equals(other: Any?): Boolean {
        return other is CardConsiderSupportingItemRecycler
    }

    /**
     * Derived from text only; the other four strings do not affect it.
     */
    override fun hashCode(): Int {
        return text.hashCode()
    }
}
