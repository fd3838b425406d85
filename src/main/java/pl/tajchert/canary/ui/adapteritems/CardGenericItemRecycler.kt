/*
 * Mutable card item with integer title, text and button fields, a nullable tag and three optional
 * callbacks, reporting viewType 11; unlike its siblings, it is not Parcelable.
 */
package pl.tajchert.canary.ui.adapteritems

data class CardGenericItemRecycler(
    var tag: String? = "",
    var textTitle: Int = 0,
    var text: Int = 0,
    var buttonPositive: Int = 0,
    var buttonNeutral: Int = 0,
    var buttonNegative: Int = 0,
    var callbackPositive: (() -> Unit)? = {},
    var callbackNegative: (() -> Unit)? = {},
    var callbackNeutral: (() -> Unit)? = {},
) : AdapterItem {

    override val viewType: Int
        get() = 11

    // Compares tag, text, textTitle, buttonNegative and buttonPositive; buttonNeutral and the
    // three callbacks do not affect equality.
    override fun equals(other: Any?): Boolean {
        return other is CardGenericItemRecycler &&
                tag == other.tag &&
                text == other.text
                && textTitle == other.textTitle
                && buttonNegative == other.buttonNegative
                && buttonPositive == other.buttonPositive
    }

    // Uses the hash of text alone, so items that are equal by the check above also share a hash.
    override fun hashCode(): Int {
        return text.hashCode()
    }
}
