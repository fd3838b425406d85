/*
 * Picks the app theme from a theme name stored under "theme_name" in the injected preferences. For
 * the day-night setting, it picks by sun position at the last stored location. getCurrentTheme
 * reads the name once and caches it in currentTheme; recalculateCurrentTheme and setCurrentTheme
 * refresh that cache. setNavigationBarColor turns the current theme into a color resource for a
 * window.
 */
package pl.tajchert.canary.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.Window
import androidx.core.content.ContextCompat
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.local.CustomTheme

class ThemeProviderImpl(val context: Context): ThemeProvider, KoinComponent {
    /**
     * Cached theme; null until the first read, after which getCurrentTheme no longer reads the
     * preference.
     */
    private var currentTheme: CustomTheme? = null
    private val preferences: SharedPreferences by inject()
    private val locationProvider: LocationProvider by inject()

    /**
     * Returns DARK_MODE_AMOLED at or before today's official sunrise and at or after today's
     * official sunset, and NORMAL in between, using the Europe/Warsaw time zone. Example: with
     * sunrise 06:10 and sunset 19:40, a time of 21:00 gives DARK_MODE_AMOLED and 12:00 gives
     * NORMAL.
     */
    private fun resolveDayNightMode(): CustomTheme {
        val coordinates = locationProvider.lastLocationStored
        val location = Location(coordinates.latitude , coordinates.longitude)
        val calculator = SunriseSunsetCalculator(location, "Europe/Warsaw")

        val today = Calendar.getInstance()
        val officialSunsetCalendar = calculator.getOfficialSunsetCalendarForDate(today)
        val officialSunriseCalendar = calculator.getOfficialSunriseCalendarForDate(today)
        val mode =
            when {
                today.timeInMillis <= officialSunriseCalendar.timeInMillis  -> { CustomTheme.DARK_MODE_AMOLED }
                today.timeInMillis >= officialSunsetCalendar.timeInMillis -> { CustomTheme.DARK_MODE_AMOLED }
                today.timeInMillis >= officialSunriseCalendar.timeInMillis  && today.timeInMillis <= officialSunsetCalendar.timeInMillis-> { CustomTheme.NORMAL }
                else -> {
                    CustomTheme.NORMAL
                }
            }
        return mode
    }

    override fun getCurrentTheme(): CustomTheme {
        if (currentTheme == null) {
            val themeName = preferences.getString("theme_name", CustomTheme.NORMAL.themeName)
            currentTheme = CustomTheme.getByName(themeName!!)
        }
        // The day-night setting is resolved again on every call instead of being cached, so the
        // result follows the clock.
        if (currentTheme == CustomTheme.DAY_NIGH) {
            return resolveDayNightMode()
        }

        return currentTheme!!
    }

    override fun recalculateCurrentTheme() {
        val themeName = preferences.getString("theme_name", CustomTheme.NORMAL.themeName)
        val newTheme = CustomTheme.getByName(themeName!!)
        // The resolved NORMAL or DARK_MODE_AMOLED is cached here, not DAY_NIGH itself.
        currentTheme = if (newTheme == CustomTheme.DAY_NIGH)  {
            resolveDayNightMode()
        } else {
            newTheme
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun setCurrentTheme(customTheme: CustomTheme) {
        if (customTheme == CustomTheme.DAY_NIGH)  {
            currentTheme = resolveDayNightMode()
        }
        currentTheme = customTheme
        // commit writes synchronously, which is why the ApplySharedPref lint is suppressed.
        preferences.edit().putString("theme_name", customTheme.themeName).commit()
    }

    override fun setNavigationBarColor(window: Window, context: Context) {
        // Only DARK_MODE_AMOLED gets its own background color; the other listed themes share the
        // dark gray.
        val color = when(getCurrentTheme()) {
            CustomTheme.NORMAL, CustomTheme.DARK_MODE_SYSTEM, CustomTheme.DAY_NIGH -> R.color.colorPrimaryDarkGray
            CustomTheme.DARK_MODE_AMOLED -> { R.color.theme_dark_amoled_background }
        }

        window.navigationBarColor = ContextCompat.getColor(context, color)
    }

}
