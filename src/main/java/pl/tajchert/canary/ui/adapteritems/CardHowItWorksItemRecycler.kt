/*
 * Field-less parcelable card with viewType 5; equality is a plain type check, so every instance
 * equals every other.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class CardHowItWorksItemRecycler : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 5

    override fun equals(other: Any?): Boolean {
        return other is CardHowItWorksItemRecycler
    }
}
