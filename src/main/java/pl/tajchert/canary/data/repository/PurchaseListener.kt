/*
 * Callbacks for purchase outcomes: success with SKUs, cancelled, failed or pending.
 */
package pl.tajchert.canary.data.repository

interface PurchaseListener {
    fun onPurchaseSuccess(sku: ArrayList<String>)
    fun onPurchaseCancelled()
    fun onPurchaseFailure()
    fun onPurchasePending()
}
