/*
 * Maps stored theme names to app style resources; toString returns the stored name, so it
 * round-trips through getByName.
 */
package pl.tajchert.canary.data.local

import pl.tajchert.canary.R

enum class CustomTheme(val themeName: String, val appTheme: Int) {
    NORMAL("normal", R.style.AppThemeGray),
    /**
     * Entries share styles in pairs, so only the name tells them apart.
     */
    DARK_MODE_SYSTEM("dark_system", R.style.AppThemeGray),
    DAY_NIGH("day_night", R.style.AppThemeGrayAmoled),
    DARK_MODE_AMOLED("dark_amoled", R.style.AppThemeGrayAmoled);

    override fun toString(): String {
        return themeName
    }

    companion object {
        fun getByName(name: String): CustomTheme {
            // Unrecognised names fall back to NORMAL rather than throwing.
            return when(name) {
                NORMAL.themeName -> NORMAL
                DARK_MODE_SYSTEM.themeName -> DARK_MODE_SYSTEM
                DAY_NIGH.themeName -> DAY_NIGH
                DARK_MODE_AMOLED.themeName -> DARK_MODE_AMOLED
                else -> NORMAL
            }
        }
    }
}
