/*
 * A plain text row for the list, with view type 0 and a read-only text.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextItemRecycler(
    private var text: String
) : AdapterItem, Parcelable {

    override val viewType: Int
        get() = 0

    fun getText(): String {
        return text
    }
}
