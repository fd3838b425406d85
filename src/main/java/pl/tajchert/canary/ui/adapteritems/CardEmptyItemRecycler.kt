/*
 * Parcelable card item with a title, a body and one button label, reporting viewType 2.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardEmptyItemRecycler(
    val textTitle: String,
    val text: String,
    val textButton: String,
) : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 2

    /**
     * Only text decides equality, so cards that differ only in title or button label compare
     * equal; hashCode uses the same field.
     */
    override fun equals(other: Any?): Boolean {
        return other is CardEmptyItemRecycler && text == other.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
