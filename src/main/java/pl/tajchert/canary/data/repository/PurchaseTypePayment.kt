/*
 * Payment cadence of a purchase: one-time, monthly or yearly.
 */
package pl.tajchert.canary.data.repository

enum class PurchaseTypePayment {
    ONE_TIME,
    MONTHLY,
    YEARLY,
}
