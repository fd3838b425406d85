/*
 * Callback receiving a billing result message and its purchase token after a consume.
 */
package pl.tajchert.canary.data.repository

interface ConsumeListener {
    fun onConsume(message: BillingResultMessage, purchaseToken: String)
}
