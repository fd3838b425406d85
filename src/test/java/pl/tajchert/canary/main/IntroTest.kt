/*
 * Follows the first run. MainActivity without the intro flag forwards to IntroActivity and
 * finishes. The intro's slides end in a location request, and after a refusal and its dialog, the
 * done button sets the flag and starts MainActivity again. Buttons are found by their visible
 * text, by walking the whole decor view tree.
 */
package pl.tajchert.canary.main

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.R
import pl.tajchert.canary.ui.activity.IntroActivity
import pl.tajchert.canary.ui.activity.MainActivity

class IntroTest : Screens() {

    /**
     * Only shown buttons whose text matches exactly are considered; first throws when none
     * matches, which fails the test.
     */
    private fun button(activity: Activity, text: String): Button = views(activity.window.decorView)
        .filterIsInstance<Button>().first { it.isShown && it.text == text }

    /**
     * Depth-first, with each parent listed before its children; a view that is not a ViewGroup
     * contributes only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun firstRunOpensIntroAndDoneSetsIntro() {
        // introDone = false leaves the "intro" preference unset, which is what makes MainActivity
        // redirect.
        val main = launch(MainActivity::class.java, introDone = false)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)

        val intro = launch(IntroActivity::class.java, next, introDone = false)
        // The main looper is idled after each click so the slide change settles before the next
        // lookup; two clicks reach the last slide.
        repeat(2) { button(intro, "NEXT").performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // The last slide asks for location; a refusal explains why and offers to ask again.
        val request = shadowOf(intro).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // The denial is delivered through the activity's own result callback, using the code and
        // permissions it asked with.
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing } }.dismiss()

        // The button shows its label in upper case, so the done string is upper-cased before
        // matching.
        button(intro, intro.getString(R.string.done).uppercase()).performClick()
        // The flag is read straight after the click, so the done handler stores it synchronously.
        assertTrue(prefs.getBoolean("intro", false))
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}
