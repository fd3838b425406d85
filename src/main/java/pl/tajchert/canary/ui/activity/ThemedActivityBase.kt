/*
 * Applies the current theme before the activity's views are created, and on resume recreates the
 * activity when the current theme differs from the one it was created with.
 */
package pl.tajchert.canary.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import pl.tajchert.canary.data.repository.ThemeProvider

abstract class ThemedActivityBase : AppCompatActivity() {
    val themeProvider: ThemeProvider by inject()

    /**
     * Read once at construction, this is the baseline that onResume compares against.
     */
    private var appliedTheme: Int = themeProvider.getCurrentTheme().appTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(appliedTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        if (themeProvider.getCurrentTheme().appTheme != appliedTheme) {
            themeProvider.recalculateCurrentTheme()
            recreate()
        }
        super.onResume()
    }
}
