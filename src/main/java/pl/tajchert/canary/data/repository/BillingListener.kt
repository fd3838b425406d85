/*
 * Callback interface that reports a billing failure with code and message, or success.
 */
package pl.tajchert.canary.data.repository

interface BillingListener {
    fun onBillingFailure(responseCode: Int, debugMessage: String)
    fun onBillingSuccess()
}
