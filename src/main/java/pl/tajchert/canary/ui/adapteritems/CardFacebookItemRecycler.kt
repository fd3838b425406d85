/*
 * Parcelable card with a title and body text, reporting viewType 3.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardFacebookItemRecycler(
    val textTitle: String,
    val text: String,
) : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 3

    /**
     * Only text decides equality, so two cards with the same text but different titles are equal;
     * hashCode follows text too.
     */
    override fun equals(other: Any?): Boolean {
        return other is CardFacebookItemRecycler && text == other.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
