/*
 * Describes a quality index with separate EU and Polish level lists, and turns a numeric id into
 * formatted text. getHtml picks a markup string with subscript tags for each supported id. getName
 * passes that markup through CommonTools.htmlToSpanned into a builder ready for display.
 */
package pl.tajchert.canary.data.repository.data

import android.os.Parcelable
import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.tajchert.canary.common.CommonTools

@Parcelize
class QualityIndex(@SerializedName("name") val name: String,
                        @SerializedName("type") val type: Long,
                        @SerializedName("indexLevelsEu") val indexLevelsEu: List<QualityIndexLevel>,
                        @SerializedName("indexLevelsPL") val indexLevelsPL: List<QualityIndexLevel>,
                        var values: List<QualityIndexLevel> = listOf()) : Parcelable {


    companion object {
        /**
         * A null or zero id gives an empty builder, because getHtml returns null and the elvis
         * operator swaps in an empty string. Unsupported ids pass the exception on to the caller.
         */
        fun getName(idParam: Long?): SpannableStringBuilder {
            return SpannableStringBuilder().append(CommonTools.htmlToSpanned(getHtml(idParam) ?: ""))
        }

        fun getHtml(idParam: Long?): String? {
            // Null is treated as 0, so getHtml(null) returns null instead of throwing. Any id
            // without a branch, such as 2, throws a RuntimeException.
            return when((idParam ?: 0L).toInt()) {
                1 -> "SO<sub><small><small>2</small></small></sub>"
                6 -> "NO<sub><small><small>2</small></small></sub>"
                10 -> "C<sub><small><small>6</small></small></sub>H<sub><small><small>6</small></small></sub>"
                3 -> "PM<sub><small><small>10</small></small></sub>"
                69 -> "PM<sub><small><small>2,5</small></small></sub>"
                5 -> "O<sub><small><small>3</small></small></sub>"
                8 -> "CO<sub><small><small> </small></small></sub>"
                0 -> null
                else -> throw(RuntimeException("idParam of: $idParam is not supported in getHTML text"))
            }
        }
    }
}
