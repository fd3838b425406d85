/*
 * Wraps the Play Billing client to load the support products on offer, find which of them the user
 * owns, start purchases and consume them. connectAndFetch opens the connection and then calls
 * checkPurchases, which runs two async owned-purchase queries; both pass their results through
 * checkStateOfPurchases into setPurchased. setPurchased updates the in-memory flags, the purchased
 * lists and type, mirrors the patron status into the shared preferences and posts a sticky
 * EventPatron. Product details arrive through onSkuDetailsResponse after getSKUs, and purchase and
 * consume need those details and both purchase checks to have completed first.
 */
package pl.tajchert.canary.data.repository

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import org.greenrobot.eventbus.EventBus

import pl.tajchert.canary.data.events.EventPatron

import timber.log.Timber

class InAppProviderImpl(
    val context: Context,
    val preferences: SharedPreferences,
) : InAppProvider, PurchasesUpdatedListener, SkuDetailsResponseListener {
    private val billingClient: BillingClient

    private var skuListener: SkuListener? = null
    private var billingListener: BillingListener? = null
    private var purchaseListener: PurchaseListener? = null
    /**
     * Set while startConnection is in flight so that repeated connectAndFetch calls do not start a
     * second connection.
     */
    private var isLoading = false

    var type: PurchaseTypePayment? = null
    var isSponsor = false
    var isPending = false
    /**
     * These two flags become true only when the matching INAPP or SUBS query in checkPurchases has
     * returned, and they are cleared again each time it starts.
     */
    var isCheckedPreviousPurchaseSKU = false
    var isCheckedPreviousPurchaseSubs = false
    var skuDetails: MutableList<SkuDetails> =
        mutableListOf() // To show the product in the UI, your app needs to retrieve the product details from the Google Play Store.
    var purchasedSKUs: MutableList<String> =
        mutableListOf() // To allow users to access their purchased items, your app needs to retrieve their purchased items from the Google Play Store.
    var purchased: MutableList<Purchase> =
        mutableListOf() // To allow users to access their purchased items, your app needs to retrieve their purchased items from the Google Play Store.

    /**
     * Product ids sold as one-time payments; setPurchased matches owned skus against this list and
     * the two below to derive type.
     */
    private val skuListOneTime: List<String> =
        listOf(
            "support_canary_onetime_10",
            "support_canary_onetime_15",
            "support_canary_onetime_2",
            "support_canary_onetime_25",
            "support_canary_onetime_5",
            "support_canary_onetime_50",
        )
    private val skuListSubsMonthly: List<String> =
        listOf(
            "support_canary_monthly_10",
            "support_canary_monthly_50",
            "support_canary_monthly_5",
            "support_canary_monthly_15",
            "support_canary_monthly_25",
            "support_canary_monthly_2",
        )
    private val skuListSubsYearly: List<String> =
        listOf(
            "support_canary_yearly_50",
            "support_canary_yearly_2",
            "support_canary_yearly_10",
            "support_canary_yearly_25",
            "support_canary_yearly_5",
            "support_canary_yearly_15",
        )

    init {
        billingClient =
            BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build()
    }

    override fun setSkuListener(skuListener: SkuListener?) {
        this.skuListener = skuListener
    }

    override fun setPurchaseListener(purchaseListener: PurchaseListener?) {
        this.purchaseListener = purchaseListener
    }

    override fun setBillingListener(billingListener: BillingListener?) {
        this.billingListener = billingListener
    }

    /**
     * The same readiness test as isReady, without starting any fetch as a side effect.
     */
    override fun isReadySilent(): Boolean = this.skuDetails.isNotEmpty() && billingClient.isReady() && isCheckedPreviousPurchaseSubs && isCheckedPreviousPurchaseSKU

    /**
     * Returns true only when details are loaded, the client is connected and both purchase queries
     * have finished; otherwise it starts whatever is missing and returns false, so a caller has to
     * ask again after the listeners fire.
     */
    override fun isReady(): Boolean {
        // Fetch if missing
        if (this.skuDetails.isNotEmpty() && billingClient.isReady() && isCheckedPreviousPurchaseSubs && isCheckedPreviousPurchaseSKU) {
            return true
        } else if (this.skuDetails.isEmpty() && billingClient.isReady()) {
            this.getSKUs()
        }

        // Refresh if needed
        if ((!isCheckedPreviousPurchaseSubs || !isCheckedPreviousPurchaseSKU) && billingClient.isReady()) {
            this.checkPurchases()
        }
        return false
    }

    /**
     * Sends two queries, one for one-time products and one for the monthly plus yearly
     * subscriptions; both answers go to onSkuDetailsResponse, in whichever order they arrive.
     */
    override fun getSKUs() {
        if (billingClient.isReady()) {
            val skuDetailsParams =
                SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skuListOneTime)
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
            billingClient.querySkuDetailsAsync(
                skuDetailsParams,
                this,
            )

            val skuDetailsParamsSubs =
                SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skuListSubsMonthly + skuListSubsYearly)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()

            billingClient.querySkuDetailsAsync(
                skuDetailsParamsSubs,
                this,
            )
        }
    }

    /**
     * The reset happens before the queries so that isPatron falls back to preferences and consume
     * is refused while results are pending.
     */
    override fun checkPurchases() {
        if (billingClient.isReady()) {
            isCheckedPreviousPurchaseSKU = false
            isCheckedPreviousPurchaseSubs = false
            isSponsor = false
            type = null
            purchasedSKUs.clear()
            purchased.clear()
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.SkuType.SUBS)
                    .build(),
            ) { _, list ->
                checkStateOfPurchases(list)
                // onBillingSuccess fires once, from whichever of the two callbacks finishes
                // second, because each checks the other's flag after setting its own.
                isCheckedPreviousPurchaseSubs = true
                if (isCheckedPreviousPurchaseSKU) {
                    billingListener?.onBillingSuccess()
                }
            }
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build(),
            ) { _, list ->
                checkStateOfPurchases(list)
                isCheckedPreviousPurchaseSKU = true
                if (isCheckedPreviousPurchaseSubs) {
                    billingListener?.onBillingSuccess()
                }
            }
        }
    }

    /**
     * Each call first clears isSponsor and the stored patron keys and then marks the user again
     * from the list it was given, so the stored values reflect the most recently processed list.
     */
    private fun checkStateOfPurchases(purchases: List<Purchase>?) {
        isSponsor = false
        preferences
            .edit()
            .putBoolean("is_patron", false)
            .putString("patron_level", null)
            .putString("patron_level_set", null)
            .apply()

        purchases?.forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // Already a patron
                    purchaseListener?.onPurchaseSuccess(purchase.skus)
                    setPurchased(purchase)
                }
                Purchase.PurchaseState.PENDING -> {
                    purchaseListener?.onPurchasePending()
                    // A pending purchase does not override a completed one processed earlier in
                    // the same list.
                    if (!isSponsor) {
                        isPending = true
                    }
                }
                else -> {
                    if (!isSponsor) {
                        isPending = false
                    }
                }
            }
        }
    }

    override fun consume(
        sku: String,
        consumeResponseListener: ConsumeListener,
    ) {
        // Consuming requires the same full readiness as isReady, because the purchase token is
        // looked up in purchased, which is filled by checkPurchases.
        if (skuDetails.isEmpty() || !billingClient.isReady() || !isCheckedPreviousPurchaseSubs || !isCheckedPreviousPurchaseSKU) return

        val purchase = getPurchaseBySku(sku)
        if (purchase == null) {
            Timber.e("TRYING TO CONSUME NOT PURCHASED ITEM")
            return
        }
        val consumeParams =
            ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        // After a successful call the local patron state is cleared, then rechecked from the
        // store, and only after that does the caller get the result with the consumed token.
        billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
            Timber.d("Purchase was consumed")
            isSponsor = false
            preferences
                .edit()
                .remove("is_patron")
                .remove("patron_level")
                .remove("patron_level_set")
                .apply()
            type = null

            checkPurchases() // Renew status

            consumeResponseListener.onConsume(
                BillingResultMessage(billingResult.debugMessage, billingResult.responseCode),
                purchaseToken,
            )
            EventBus.getDefault().postSticky(EventPatron())
        }
    }

    /**
     * Returns the first owned purchase whose skus include the id, or null when the id is not among
     * the purchases loaded so far.
     */
    fun getPurchaseBySku(sku: String): Purchase? {
        purchased.forEach { purchase ->
            purchase.skus.forEach {
                if (it == sku) {
                    return purchase
                }
            }
        }
        return null
    }

    fun getSkuDetails(sku: String): SkuDetails? {
        // Returns null both for ids outside the three known lists and for known ids whose details
        // have not been loaded yet.
        if ((skuListSubsMonthly + skuListSubsYearly + skuListOneTime).contains(sku) && skuDetails.isNotEmpty()) {
            skuDetails.forEach {
                if (it.sku == sku) {
                    return it
                }
            }
            return null
        } else {
            Timber.d("THIS SKU IS NOT SUPPORTED $sku")
            return null
        }
    }

    override fun purchase(
        activity: Activity,
        sku: String,
    ) {
        // A purchase flow starts only for a known id whose details are loaded and which is not
        // already owned according to purchasedSKUs.
        val skuDetails = getSkuDetails(sku)
        if (skuDetails == null) {
            Timber.e("SUCH SKU IS NOT SUPPORTED $sku")
        } else if (!isPurchased(sku)) {
            purchase(activity, skuDetails)
        } else {
            Timber.e("THIS SKU IS ALREADY PURCHASED $sku")
        }
    }

    override fun isPurchased(skuId: String): Boolean = purchasedSKUs.contains(skuId)

    override fun onSkuDetailsResponse(
        responseCode: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?,
    ) {
        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList != null) {
                skuDetailsList.forEach {
                    // Both queries from getSKUs add to the same list, so an entry is added only if
                    // an equal one is not already present, which keeps refetches from growing it.
                    if (!skuDetails.contains((it))) {
                        skuDetails.add(it)
                    }
                }
                skuListener?.onUpdated()
            }
        } else {
            Timber.d("Can't querySkuDetailsAsync, responseCode: $responseCode")
        }
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        list: MutableList<Purchase>?,
    ) {
        when (result.responseCode) {
            // ITEM_ALREADY_OWNED is handled like success, so an existing purchase is recorded
            // again instead of being reported as a failure.
            BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                checkStateOfPurchases(list)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                purchaseListener?.onPurchaseCancelled()
            }
            else -> {
                purchaseListener?.onPurchaseFailure()
                isSponsor = false
                isPending = false
            }
        }
    }

    /**
     * While billing is not connected or the purchase checks are still running, the value saved by
     * the last setPurchased or reset is used, so a patron stays recognised between app starts.
     */
    override fun isPatron() = if (billingClient.isReady() && isCheckedPreviousPurchaseSubs && isCheckedPreviousPurchaseSKU) {
        type != null
    } else {
        // Billing state not known yet, fall back to the stored value
        preferences.getBoolean("is_patron", false)
    }

    override fun getPurchasedType(): PurchaseTypePayment? = type

    override fun setPurchased(productId: String) {
        TODO("Not yet implemented")
    }

    /**
     * Only purchasedSKUs is cleared, so purchased and type keep their entries until the next
     * checkPurchases.
     */
    override fun resetPatron() {
        purchasedSKUs.clear()
        isSponsor = false
        isPending = false
        preferences
            .edit()
            .remove("is_patron")
            .remove("patron_level")
            .remove("patron_level_set")
            .apply()
        EventBus.getDefault().postSticky(EventPatron())
    }

    private fun setPurchased(purchase: Purchase) {
        isSponsor = true
        isPending = false
        // patron_level keeps the first sku of the purchase and patron_level_set keeps them all;
        // for skus [support_canary_yearly_5] both hold that single id.
        preferences
            .edit()
            .putBoolean("is_patron", true)
            .putStringSet("patron_level_set", purchase.skus.toSet())
            .putString("patron_level", purchase.skus.first())
            .apply()
        // A purchase is added only if none of its skus is already recorded, so the two queries or
        // a repeated update cannot list it twice.
        if (purchasedSKUs.intersect(purchase.skus).isEmpty()) {
            purchasedSKUs.addAll(purchase.skus)
            purchased.add(purchase)
        }

        // Lists are tested in the order one-time, monthly, yearly; for example, skus
        // [support_canary_monthly_15] miss the one-time list and give MONTHLY, while an unknown
        // sku leaves the previous type unchanged.
        this.type =
            when {
                purchase.skus.intersect(skuListOneTime).isNotEmpty() -> {
                    PurchaseTypePayment.ONE_TIME
                }

                purchase.skus.intersect(skuListSubsMonthly).isNotEmpty() -> {
                    PurchaseTypePayment.MONTHLY
                }

                purchase.skus.intersect(skuListSubsYearly).isNotEmpty() -> {
                    PurchaseTypePayment.YEARLY
                }

                else -> {
                    this.type
                }
            }

        // Purchases that are not yet acknowledged are acknowledged here, and the result is only
        // logged.
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                Timber.d("Ackowledged purchase")
            }
        }
        EventBus.getDefault().postSticky(EventPatron())
    }

    fun purchase(
        activity: Activity,
        skuDetails: SkuDetails,
    ) {
        // When the client is not connected no flow starts and nothing is reported back.
        if (billingClient.isReady()) {
            val flowParams =
                BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
            billingClient.launchBillingFlow(activity, flowParams)
        }
    }

    override fun connectAndFetch() {
        // If the client is already connected, only the purchase check runs again; if a connection
        // is still starting, checkPurchases does nothing because the client is not ready yet.
        if (billingClient.isReady().not() && isLoading.not()) {
            isLoading = true
            billingClient.startConnection(
                object : BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                        isLoading = false
                        Timber.d("BILLING | onBillingServiceDisconnected | DISCONNECTED")
                        // A disconnect clears isLoading, so the next connectAndFetch tries a new
                        // connection.
                        billingListener?.onBillingFailure(-10, "disconnected")
                    }

                    override fun onBillingSetupFinished(billingResponseCode: BillingResult) {
                        isLoading = false
                        if (billingResponseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                            checkPurchases()
                        } else {
                            Timber.d("BILLING | startConnection | RESULT: $billingResponseCode")
                            billingListener?.onBillingFailure(billingResponseCode.responseCode, billingResponseCode.debugMessage)
                        }
                    }
                },
            )
        } else {
            checkPurchases()
            Timber.d("BILLING | no need to duplicate init")
        }
    }
}
