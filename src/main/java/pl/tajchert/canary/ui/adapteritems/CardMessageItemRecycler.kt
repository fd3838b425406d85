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
        // Both texts are non-null, so this is just text equality; messageAws and textTitle are
        // ignored.
        return other is CardMessageItemRecycler && other.text?.let { text?.equals(it) } ?: false
    }
}
