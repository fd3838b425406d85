/*
 * Reads, sets and recalculates the current CustomTheme, and sets the navigation bar colour of a
 * Window using a Context.
 */
package pl.tajchert.canary.data.repository

import android.content.Context
import android.view.Window
import pl.tajchert.canary.data.local.CustomTheme

interface ThemeProvider {
    fun getCurrentTheme(): CustomTheme
    fun setCurrentTheme(theme: CustomTheme)
    fun recalculateCurrentTheme()
    fun setNavigationBarColor(window: Window, context: Context)
}
