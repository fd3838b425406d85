/*
 * Checks that every generated view-binding class inflates under both app themes. It lists the
 * class files beside ActivityMainBinding, loads each one, and keeps those that have an inflate or
 * bind method. It then tries three entry points in turn: inflate with an attach flag; inflate with
 * only a parent, the form view binding generates for merge layouts; and bind on a layout inflated
 * by hand. Only a missing method moves on to the next form; any other error fails the test with
 * the binding's name.
 */
package pl.tajchert.canary.res

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.R
import pl.tajchert.canary.databinding.ActivityMainBinding
import java.io.File

/** Every layout of the app inflates through its binding class, which finds each view it binds, in both themes. */
class LayoutsTest : AppTest() {

    @Test
    fun everyBindingInflatesInBothThemes() {
        // The bindings are compiled into one package folder, and File needs a file: URL, so the
        // folder is read from disk; classes loaded from a jar would not give one.
        val folder = File(ActivityMainBinding::class.java.getResource("ActivityMainBinding.class")!!.toURI()).parentFile
        val bindings = folder.list()!!.filter { it.endsWith("Binding.class") }
            .map { Class.forName("pl.tajchert.canary.databinding." + it.removeSuffix(".class")) }
            .filter { binding -> binding.methods.any { it.name == "inflate" || it.name == "bind" } }
        // The floor on the count catches a scan that finds too few classes, which would let the
        // loops below pass while checking almost nothing.
        assertTrue(bindings.size >= 43)
        // Each binding is inflated once per theme, so theme attributes the layouts resolve are
        // checked under both.
        for (theme in listOf(R.style.AppThemeGray, R.style.AppThemeGrayAmoled)) {
            val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme)
            val inflater = LayoutInflater.from(context)
            for (binding in bindings) {
                val parent = FrameLayout(context)
                val made = runCatching {
                    binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                        .invoke(null, inflater, parent, false)
                }.recoverCatching {
                    if (it !is NoSuchMethodException) throw it
                    binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
                }.recoverCatching {
                    if (it !is NoSuchMethodException) throw it
                    // Bindings without inflate bind their layout, named after them, once inflated.
                    val name = binding.simpleName.removeSuffix("Binding").replace(Regex("(?<=.)([A-Z])"), "_$1").lowercase()
                    val layout = context.resources.getIdentifier(name, "layout", context.packageName)
                    binding.getMethod("bind", android.view.View::class.java).invoke(null, inflater.inflate(layout, parent, false))
                }.getOrElse { throw AssertionError("${binding.simpleName} does not inflate", it.cause ?: it) }
                assertTrue((made as ViewBinding).root != null)
            }
        }
    }
}
