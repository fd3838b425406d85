/*
 * Shows a theme picker with three options, and each option can be chosen through either its
 * checkbox or its card, which share one click handler. A click hands the chosen theme to
 * ThemeProvider, posts EventThemeChanged on the default EventBus and recreates the activity. The
 * recreated activity runs onCreate again, which applies the theme before inflating views. onResume
 * clears every checkbox and ticks the one matching the theme name read from shared preferences, so
 * the ticks follow that stored value after each recreation.
 */
package pl.tajchert.canary.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventThemeChanged
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.ThemeProvider
import pl.tajchert.canary.databinding.ActivityThemeBinding

class ThemeActivity : AppCompatActivity() {
    private val themeProvider: ThemeProvider by inject()
    lateinit var currentTheme: CustomTheme

    private lateinit var viewBinding: ActivityThemeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and inflation, or it would not apply to
        // the views inflated below.
        setTheme(themeProvider.getCurrentTheme().appTheme)
        super.onCreate(savedInstanceState)

        currentTheme = themeProvider.getCurrentTheme()
        viewBinding = ActivityThemeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setSupportActionBar(viewBinding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.theme_activity_title)

        listOf(viewBinding.checkboxNormal, viewBinding.themeCardNormal).forEach { view ->
            view.setOnClickListener { onNormalThemeClick(it) }
        }
        listOf(viewBinding.checkboxDayNight, viewBinding.themeCardDayNight).forEach { view ->
            view.setOnClickListener { onDayNightThemeClick(it) }
        }
        listOf(viewBinding.checkboxDarkAmoled, viewBinding.themeCardDarkAmoled).forEach { view ->
            view.setOnClickListener { onAmoledThemeClick(it) }
        }

        themeProvider.setNavigationBarColor(window, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
        // press.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        val checkboxes = listOf(
            viewBinding.checkboxNormal,
            viewBinding.checkboxDarkAmoled,
            viewBinding.checkboxDayNight
        )
        // Clearing all three first leaves exactly one checkbox ticked after the when below.
        checkboxes.forEach { it.isChecked = false }
        val themeString = CanaryApp.sharedPreferences.getString(
            "theme_name", CustomTheme.NORMAL.themeName
        )
        // The when yields the checkbox to tick, and DARK_MODE_SYSTEM has no checkbox of its own,
        // so it shows as Normal.
        when (CustomTheme.getByName(themeString!!)) {
            CustomTheme.NORMAL, CustomTheme.DARK_MODE_SYSTEM -> viewBinding.checkboxNormal
            CustomTheme.DAY_NIGH -> viewBinding.checkboxDayNight
            CustomTheme.DARK_MODE_AMOLED -> viewBinding.checkboxDarkAmoled
        }.isChecked = true
    }

    private fun onNormalThemeClick(view: View) {
        themeProvider.setCurrentTheme(CustomTheme.NORMAL)
        EventBus.getDefault().post(EventThemeChanged())
        // recreate reruns onCreate, where setTheme can apply the newly selected theme.
        recreate()
    }

    private fun onDayNightThemeClick(view: View) {
        themeProvider.setCurrentTheme(CustomTheme.DAY_NIGH)
        EventBus.getDefault().post(EventThemeChanged())
        recreate()
    }

    private fun onAmoledThemeClick(view: View) {
        themeProvider.setCurrentTheme(CustomTheme.DARK_MODE_AMOLED)
        EventBus.getDefault().post(EventThemeChanged())
        recreate()
    }
}
