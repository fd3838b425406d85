/*
 * Declares billing operations: connecting, fetching SKUs, checking, recording, consuming and
 * buying purchases. It also covers readiness and patron status, and has nullable listener setters
 * so listeners can be cleared.
 */
package pl.tajchert.canary.data.repository

import android.app.Activity

interface InAppProvider {
    fun connectAndFetch()
    fun checkPurchases()
    fun getSKUs()
    fun isPurchased(sku: String): Boolean
    fun setPurchased(sku: String)
    fun consume(sku: String, consumeListener: ConsumeListener)
    fun purchase(activity: Activity, sku: String)
    fun isReady(): Boolean
    fun isReadySilent(): Boolean

    fun isPatron(): Boolean

    fun getPurchasedType(): PurchaseTypePayment?

    fun resetPatron()

    fun setPurchaseListener(purchaseListener: PurchaseListener?)
    fun setBillingListener(billingListener: BillingListener?)
    fun setSkuListener(skuListener: SkuListener?)
}
