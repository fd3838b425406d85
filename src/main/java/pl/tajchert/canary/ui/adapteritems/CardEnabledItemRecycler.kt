/*
 * Field-less parcelable card with viewType 12; every instance equals every other and all share the
 * hash 12.
 */
package pl.tajchert.canary.ui.adapteritems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class CardEnabledItemRecycler : AdapterItem, Parcelable {
    override val viewType: Int
        get() = 12

    /**
     * A type check is enough because the class has no fields.
     */
    override fun equals(other: Any?): Boolean {
        return other is CardEnabledItemRecycler
    }

    override fun hashCode(): Int {
        return viewType
    }
}
