/*
 * An uncaught-exception handler that only logs AmazonClientException and passes every other
 * throwable on to the previous default handler.
 */
package pl.tajchert.canary

import android.util.Log
import com.amazonaws.AmazonClientException

class CustomExceptionHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captured at construction, so a default handler must already be set.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (e is AmazonClientException) {
            Log.e("AmazonClientException", e.localizedMessage, e)
        } else {
            defaultHandler.uncaughtException(t, e)
        }
    }
}
