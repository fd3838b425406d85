/*
 * Drives the app through Robolectric as a user would, and prints each screen's texts instead of
 * asserting anything. run builds the launcher activity, follows each activity it starts with open
 * and next, and presses the intro's buttons by their labels. It then launches again to show a
 * second start. Every helper works on the main looper from the test thread and waits by idling it
 * and polling.
 */
package pl.tajchert.canary

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import java.io.OutputStream
import java.io.PrintStream
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.main.Screens

/**
 * The README's start (a launcher, not a test: the name keeps it out of test runs). With the replacement servers up
 * (AppTest) and WorkManager (Screens), Robolectric creates CanaryApp from the manifest; the launcher's intent starts
 * the app, each screen it hands over to is opened in turn and its visible texts are printed.
 * First run: Splash -> Main -> Intro, DONE -> Main; second run: Splash -> Main.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false
 */
class StartApp : Screens() {

    /** The console; the app's and libraries' own logging is muted while the launcher runs. */
    private val out = System.out

    @Test
    fun start() {
        val err = System.err
        // Muted for the whole run; the finally puts both streams back even when waitFor or button
        // throws.
        System.setOut(PrintStream(OutputStream.nullOutputStream()))
        System.setErr(PrintStream(OutputStream.nullOutputStream()))
        try {
            run()
        } finally {
            System.setOut(out)
            System.setErr(err)
        }
    }

    private fun run() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        out.println("\n== First run")
        // The first open builds the launcher's own activity; next then waits for the screen it
        // starts.
        val firstMain = open(next(open(launcher)))
        val intro = open(next(firstMain))
        show(intro)
        // The label is matched exactly, so a change of its text or case makes button fail on !!.
        repeat(2) { button(intro, "NEXT").performClick(); show(intro) }
        // Compared with the upper-cased string, so the button's own text must be in that form;
        // all-caps display set in a layout does not change getText.
        button(intro, intro.getString(R.string.done).uppercase()).performClick()
        show(open(next(intro)))
        out.println("\n== Second run")
        show(open(next(open(launcher))))
    }

    /** Starts the activity of [intent] (created, started, resumed, shown) and returns it. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        out.println("-> ${intent.component!!.shortClassName}")
        // The class is loaded by the name in the intent's component, so only explicit intents can
        // be opened; the !! fails on an implicit one.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The intent that [activity] starts next (the one it hands over to); a permission request of an earlier screen is passed over. */
    private fun next(activity: Activity): Intent = waitFor(30_000) { shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } }

    /** Lets the screen settle (loads done, texts unchanged for a second), then prints its visible texts (toolbar title included). */
    private fun show(activity: Activity) {
        var last = ""
        var stableSince = System.currentTimeMillis()
        val end = stableSince + 20_000
        // Ends once the texts have stayed the same for one second, or after 20 seconds. e.g. texts
        // changing at 0.3 s and 0.8 s end the loop near 1.8 s. At the deadline the last texts are
        // printed anyway.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1_000) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = texts(activity.window.decorView).joinToString("\n")
            if (now != last) stableSince = System.currentTimeMillis()
            last = now
            Thread.sleep(50)
        }
        out.println("[${activity.javaClass.simpleName}]")
        out.println(last.lines().joinToString("\n") { "  $it" })
    }

    /** Texts of the shown TextViews, in tree order, leaving out closed drawers. */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank texts are left out, so they print no empty lines.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // A DrawerLayout child with gravity 0 is the content and is always kept; the cast relies
        // on DrawerLayout giving its children its own LayoutParams.
        view is ViewGroup -> (0 until view.childCount).map { view.getChildAt(it) }
            .filter { view !is DrawerLayout || (it.layoutParams as DrawerLayout.LayoutParams).gravity == 0 || view.isDrawerOpen(it) }
            .flatMap { texts(it) }
        else -> emptyList()
    }

    /**
     * The first Button in tree order with exactly this text; if there is none, !! throws.
     */
    private fun button(activity: Activity, text: String): View = find(activity.window.decorView) { it is Button && it.text == text }!!

    /**
     * Depth-first: the view itself, then each child in order, stopping at the first subtree that
     * holds a match.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }
}
