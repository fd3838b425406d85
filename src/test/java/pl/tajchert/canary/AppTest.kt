/*
 * Shared base of the Robolectric tests. A class-level hook starts the replacement servers and
 * publishes the API server's URL through system properties. An after-test hook lets the app's
 * global state go. waitFor lets a test wait for work that arrives on the main looper.
 */
package pl.tajchert.canary

import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import replacement.ApiServer
import replacement.AwsServer

/**
 * Base of the app's tests: the replacement servers run before Robolectric creates CanaryApp from the manifest,
 * and the app's static state (Koin, EventBus) is let go after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServers() {
            // Android's runtime always has a default handler, which CanaryApp's handler wraps; a plain JVM has none.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
            }
            // Port 0 takes any free port; the null checks keep one pair of servers per copy of
            // this class across the test classes that extend it.
            if (api == null) api = ApiServer.start(0)
            if (aws == null) aws = AwsServer.start(0)
            // A test of another Robolectric sandbox (another graphics mode) has its own copy of this class and of
            // its servers: the app is pointed back at this copy's API server, which its tests stop and start.
            for (key in listOf("canary.api.url", "canary.images.url", "canary.bq.url")) System.setProperty(key, api!!.url())
        }

        var api: ApiServer? = null
        var aws: AwsServer? = null
    }

    @After
    fun stopApp() {
        // Robolectric terminates the app after this; it still needs its Koin graph then.
        RuntimeEnvironment.getApplication().onTerminate()
        stopKoin()
        // Sticky events would otherwise be delivered to subscribers registered in the next test.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Runs the main looper until [condition] gives a value that is not null or false, at most [timeoutMs]. */
    fun <T> waitFor(timeoutMs: Long = 10_000, condition: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A condition that throws counts as not met, e.g. while a view it looks up does not
            // exist yet.
            val value = runCatching(condition).getOrNull()
            // false is not null but still means wait, so a Boolean condition returns only once it
            // holds; any other non-null value, such as an Intent, is returned.
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
