/*
 * Base class for the screen tests, on top of AppTest. launch marks the intro as done unless asked
 * not to, builds the activity through Robolectric's full setup and records its controller. Before
 * each test, a WorkManager instance is installed by hand. After each test, every recorded activity
 * is paused, stopped and destroyed in reverse order.
 */
package pl.tajchert.canary.main

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.junit.After
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import pl.tajchert.canary.AppTest

/** AppTest with the screens' launch: each activity started here is destroyed after the test (EventBus, map fragment). */
abstract class Screens : AppTest() {
    /**
     * Controllers in the order they were launched; destroyScreens walks this list backwards.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * Fetched from Koin on every access, so it always follows the current context's
     * SharedPreferences.
     */
    val prefs: SharedPreferences get() = GlobalContext.get().get()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null, introDone: Boolean = true): T {
        // commit rather than apply, so the flag is already on disk when the activity reads it
        // during setup.
        if (introDone) prefs.edit().putBoolean("intro", true).commit()
        // Without an intent, an explicit one for the type is built. setup runs create, start and
        // resume, so the returned activity is resumed.
        return Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type))
            .also { started += it }.setup().get()
    }

    /** Stands for the manifest's WorkManager initializer (an androidx.startup provider), which Robolectric does not run. */
    @Before
    fun initWorkManager() {
        val config = Configuration.Builder().build()
        // setDelegate makes WorkManager's static instance lookup return this instance for the rest
        // of the test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    @After
    fun destroyScreens() {
        // Reversed so later activities, possibly on top, go first; runCatching keeps one failing
        // teardown from skipping the others.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }
}
