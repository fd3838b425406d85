/*
 * Parcelable card with title and body text, reporting viewType 4.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardRateAppItemRecycler(
    val textTitle: String,
    val text: String,
) : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 4

    /**
     * Equality checks text only, so cards that differ only in textTitle compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is CardRateAppItemRecycler && text == other.text
    }
}
