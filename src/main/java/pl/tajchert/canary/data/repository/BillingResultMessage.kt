/*
 * Immutable pair of a billing debug message and its response code.
 */
package pl.tajchert.canary.data.repository

data class BillingResultMessage(val debugMessage: String, val responseCode: Int)
