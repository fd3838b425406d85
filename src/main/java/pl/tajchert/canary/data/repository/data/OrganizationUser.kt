/*
 * Holds an organization user read from JSON fields such as display_name_en, which can be passed
 * between Android components as a Parcelable. Its only logic chooses a display name from the
 * device language.
 */
package pl.tajchert.canary.data.repository.data

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
data class OrganizationUser(@SerializedName("id")@Expose var id: Long = 0,
                       @SerializedName("username")@Expose var username: String = "",
                       @SerializedName("picture_url") @Expose var pictureUrl: String = "",
                       @SerializedName("display_name_en") @Expose var nameDisplayEn: String = "",
                       @SerializedName("display_name_pl") @Expose var nameDisplayPl: String = "") : Parcelable {

    /**
     * Any language other than Polish falls back to the English name, so a German device gets
     * nameDisplayEn. An empty name field is returned unchanged.
     */
    fun getNameLocalized(): String {
        return when (Locale.getDefault().language.lowercase()) {
            "pl" -> nameDisplayPl
            "en" -> nameDisplayEn
            else -> nameDisplayEn
        }
    }

}
