/*
 * Receives location intents and passes each non-null one to GoogleApiProvider to extract the
 * location. IntentService runs them one at a time on its worker thread.
 */
package pl.tajchert.canary.background

import android.app.IntentService
import android.content.Intent
import org.koin.android.ext.android.inject
import pl.tajchert.canary.data.repository.GoogleApiProvider

class LocationReceiverService : IntentService(LocationReceiverService::class.java.name) {

    /**
     * The lazy injection is synchronized because it is first resolved on the IntentService worker
     * thread.
     */
    private val apiProvider: GoogleApiProvider by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            apiProvider.extractLocation(it)
        }
    }
}
