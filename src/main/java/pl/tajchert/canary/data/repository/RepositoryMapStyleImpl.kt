/*
 * Chooses a map style from the current CustomTheme reported by ThemeProvider. DAY_NIGH and
 * DARK_MODE_AMOLED get the dark style, while NORMAL and DARK_MODE_SYSTEM get the gray one. The
 * chosen raw JSON resource is loaded through MapStyleOptions.
 */
package pl.tajchert.canary.data.repository

import android.content.Context
import com.google.android.gms.maps.model.MapStyleOptions
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.local.CustomTheme

class RepositoryMapStyleImpl(val context: Context) : RepositoryMapStyle, KoinComponent {
    private val themeProvider: ThemeProvider by inject()

    override fun getMapStyle(): MapStyleOptions {
        val theme: CustomTheme = themeProvider.getCurrentTheme()
        // With no else branch, this when expression compiles only if these four constants cover
        // every CustomTheme value, so a new theme needs a branch here.
        val mapStyleId =
            when (theme) {
                CustomTheme.DAY_NIGH, CustomTheme.DARK_MODE_AMOLED -> R.raw.map_style_dark
                CustomTheme.NORMAL, CustomTheme.DARK_MODE_SYSTEM -> R.raw.map_style_gray
            }
        return MapStyleOptions.loadRawResourceStyle(context, mapStyleId)
    }
}
