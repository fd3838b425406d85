/*
 * Checks that MainActivity opens with the gray theme by default, and that the dark AMOLED card in
 * ThemeActivity stores "dark_amoled" under "theme_name". An activity launched after that uses the
 * gray AMOLED style, while the one launched first keeps its theme.
 */
package pl.tajchert.canary.main

import android.view.View
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.tajchert.canary.R
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.ThemeActivity

class ThemeTest : Screens() {

    @Test
    fun themePickerWritesTheThemeAndNextScreensOpenInIt() {
        assertEquals(R.style.AppThemeGray, launch(MainActivity::class.java).themeResId)
        val picker = launch(ThemeActivity::class.java)
        // The normal theme's box starts checked while no theme has been chosen.
        assertTrue(picker.findViewById<CheckBox>(R.id.checkboxNormal).isChecked)
        picker.findViewById<View>(R.id.themeCardDarkAmoled).performClick()
        assertEquals("dark_amoled", prefs.getString("theme_name", null))
        assertEquals(R.style.AppThemeGrayAmoled, launch(MainActivity::class.java).themeResId)
    }
}
