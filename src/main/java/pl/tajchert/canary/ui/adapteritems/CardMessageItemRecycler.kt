/*
 * Parcelable card pairing a title and body text with a MessageAws value, reporting viewType 6;
 * Parcelize needs MessageAws to be a parcelable type to write this item to a Parcel.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import pl.tajchert.canary.data.aws.MessageAws

@Parcelize
data class CardMessageItemRecycler(
    val textTitle: String,
    val text: String,
    val messageAws: MessageAws,
) : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 6

    override fun equals(other: Any?): Boolean {
        // Only text is compared; messageAws and textTitle are ignored.
        return other is CardMessageItemRecycler && text == other.text
    }
}
