/*
 * Shows a sponsorship screen with three parts: a tick seek bar that picks one of four amounts, a
 * button that opens either a purchase dialog or a consume dialog, and seven cards that expand FAQ
 * texts. The consume dialog is for users the provider reports as patrons. The injected
 * InAppProvider holds the purchase state. Its billing-success, purchase-success and SKU-update
 * callbacks, and a sticky EventPatron on the EventBus, all lead to refreshPurchaseState, which
 * shows or hides the thank-you card. The seek position stored in selectedPosition decides which
 * product id the one-time, monthly and yearly buttons buy. Listeners and the EventBus registration
 * live only between onStart and onStop, the view binding between onCreate and onDestroy.
 */
package pl.tajchert.canary.ui.activity

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventPatron
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.BillingListener
import pl.tajchert.canary.data.repository.BillingResultMessage
import pl.tajchert.canary.data.repository.ConsumeListener
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.PurchaseListener
import pl.tajchert.canary.data.repository.SkuListener
import pl.tajchert.canary.databinding.ActivitySponsorBinding
import pl.tajchert.canary.databinding.DialogSupportBinding
import pl.tajchert.canary.databinding.DialogSupportConsumeBinding

import timber.log.Timber

/**
 * The activity itself implements the seek bar listener and the three provider listener interfaces,
 * so `this` is what gets passed to the provider and to the seek bar.
 */
class SponsorActivity : ThemedActivityBase(),
    OnSeekChangeListener,
    BillingListener,
    PurchaseListener, SkuListener {

    /**
     * Thumb position from the last onSeeking call, 0 to 3. It starts at 0, so pressing the help
     * button before touching the bar uses the first amount.
     */
    private var selectedPosition: Int = 0
    /**
     * Tick texts given to the seek bar in onCreate. The index of each label is the thumb position
     * that onSeeking stores; for example, 25zł is position 2.
     */
    private val priceLabels = arrayOf("10zł", "15zł", "25zł", "50zł")

    /**
     * Nullable so onDestroy can drop the view tree. Methods using binding!! must run only between
     * onCreate and onDestroy. refreshPurchaseState uses binding?. and skips its view updates
     * outside that window.
     */
    private var binding: ActivitySponsorBinding? = null
    private val analytics: AnalyticsProvider by inject()
    private val preferences: SharedPreferences by inject()
    private val inAppProvider: InAppProvider by inject()

    /**
     * Checks product ids in a fixed order, one-time then monthly then yearly, and stops at the
     * first one isPurchased reports. It sets that id's thank-you text, shows the card and returns
     * the id. Owning both onetime_50 and monthly_2 therefore shows and returns onetime_50. Only
     * onConsumeClick uses the returned id.
     */
    private fun refreshPurchaseState(): String? {
        if (inAppProvider.isReadySilent()) {
            // One-time: the first owned product, from lowest to highest amount, is shown.
            if (inAppProvider.isPurchased("support_canary_onetime_2")) {
                // Each branch pairs its product id with the thank-you string of the same suffix,
                // so adding a product means adding both the check and its string.
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_onetime_2)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_onetime_2"
            }
            if (inAppProvider.isPurchased("support_canary_onetime_5")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_onetime_5)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_onetime_5"
            }
            if (inAppProvider.isPurchased("support_canary_onetime_10")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_onetime_10)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_onetime_10"
            }
            if (inAppProvider.isPurchased("support_canary_onetime_15")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_onetime_15)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_onetime_15"
            }
            if (inAppProvider.isPurchased("support_canary_onetime_25")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_onetime_25)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_onetime_25"
            }
            if (inAppProvider.isPurchased("support_canary_onetime_50")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_onetime_50)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_onetime_50"
            }
            // Monthly
            if (inAppProvider.isPurchased("support_canary_monthly_2")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_monthly_2)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_monthly_2"
            }
            if (inAppProvider.isPurchased("support_canary_monthly_5")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_monthly_5)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_monthly_5"
            }
            if (inAppProvider.isPurchased("support_canary_monthly_10")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_monthly_10)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_monthly_10"
            }
            if (inAppProvider.isPurchased("support_canary_monthly_15")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_monthly_15)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_monthly_15"
            }
            if (inAppProvider.isPurchased("support_canary_monthly_25")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_monthly_25)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_monthly_25"
            }
            if (inAppProvider.isPurchased("support_canary_monthly_50")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_monthly_50)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_monthly_50"
            }
            // Yearly
            if (inAppProvider.isPurchased("support_canary_yearly_2")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_yearly_2)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_yearly_2"
            }
            if (inAppProvider.isPurchased("support_canary_yearly_5")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_yearly_5)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_yearly_5"
            }
            if (inAppProvider.isPurchased("support_canary_yearly_10")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_yearly_10)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_yearly_10"
            }
            if (inAppProvider.isPurchased("support_canary_yearly_15")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_yearly_15)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_yearly_15"
            }
            if (inAppProvider.isPurchased("support_canary_yearly_25")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_yearly_25)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_yearly_25"
            }
            if (inAppProvider.isPurchased("support_canary_yearly_50")) {
                binding?.textViewSponsorDoneContent?.text = getString(R.string.sponsor_done_yearly_50)
                binding?.cardSponsorDone?.visibility = View.VISIBLE
                return "support_canary_yearly_50"
            }
        }
        // Reached when isReadySilent is false or none of the eighteen ids is owned. A card left
        // visible by an earlier call is hidden again, and null tells onConsumeClick there is
        // nothing to consume.
        binding?.cardSponsorDone?.visibility = View.GONE
        return null
    }

    /**
     * Requires isReady(); otherwise a toast asks the user to wait and no dialog opens. Yes
     * consumes the current product through onConsumeClick, and No only closes the dialog. Both
     * handlers receive this dialog so they can dismiss it.
     */
    private fun showConsumeDialog() {
        if (!inAppProvider.isReady()) {
            Toast.makeText(this, getString(R.string.sponsor_dialog_not_ready_wait), Toast.LENGTH_LONG).show()
            return
        }
        val consumeDialog = Dialog(this)
        consumeDialog.setCancelable(true)
        // The title feature must be requested before setContentView, which follows. Without a
        // title, only the inflated layout shows.
        consumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val consumeDialogBinding = DialogSupportConsumeBinding.inflate(layoutInflater)
        consumeDialog.setContentView(consumeDialogBinding.root)

        consumeDialogBinding.buttonSponsorConsumeYes.setOnClickListener { onConsumeClick(consumeDialog) }
        consumeDialogBinding.buttonSponsorConsumeNo.setOnClickListener { dismissDialog(consumeDialog) }
        consumeDialog.show()
    }

    /**
     * Shown for thumb position 0 in onOnetimePurchaseClick. The OK button has an empty handler and
     * only closes the alert.
     */
    private fun showOnetimeNotSupported() {
        AlertDialog.Builder(this)
            .setMessage(R.string.sponsor_onetime_notsupported)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * The parameter shadows the field, so the three buttons use the position captured by their
     * lambdas when the dialog opened. Like showConsumeDialog, this stops with a toast when
     * isReady() is false, before any analytics event is logged.
     */
    private fun showSubscriptionDialog(selectedPosition: Int) {
        if (!inAppProvider.isReady()) {
            Toast.makeText(this, getString(R.string.sponsor_dialog_not_ready_wait), Toast.LENGTH_LONG).show()
            return
        }
        analytics.logEventFirebase("sponsor_subscription_dialog", null)
        val subscriptionDialog = Dialog(this)
        subscriptionDialog.setCancelable(true)
        subscriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val subscriptionDialogBinding = DialogSupportBinding.inflate(layoutInflater)
        subscriptionDialog.setContentView(subscriptionDialogBinding.root)

        subscriptionDialogBinding.buttonSponsorPaymentOneTime.setOnClickListener {
            onOnetimePurchaseClick(
                selectedPosition,
                subscriptionDialog
            )
        }
        subscriptionDialogBinding.buttonSponsorPaymentMonthly.setOnClickListener {
            onMonthlyPurchaseClick(
                selectedPosition,
                subscriptionDialog
            )
        }
        subscriptionDialogBinding.buttonSponsorPaymentYearly.setOnClickListener {
            onYearlyPurchaseClick(
                selectedPosition,
                subscriptionDialog
            )
        }
        subscriptionDialog.show()
    }

    /**
     * Stores the thumb position and logs it on every onSeeking callback, then swaps the subtitle
     * to match. A position outside 0 to 3 would be stored but leave the subtitle unchanged.
     */
    override fun onSeeking(seekParams: SeekParams) {
        Log.d(TAG, "onSeeking: ")
        selectedPosition = seekParams.thumbPosition
        val bundle = Bundle()
        bundle.putInt("selectedPosition", selectedPosition)
        analytics.logEventFirebase("sponsor_seek", bundle)
        when (seekParams.thumbPosition) {
            0 -> binding!!.textViewSponsorAmountSubtext.text = getString(R.string.sponsor_amount_subtitle_two)
            1 -> binding!!.textViewSponsorAmountSubtext.text = getString(R.string.sponsor_amount_subtitle_three)
            2 -> binding!!.textViewSponsorAmountSubtext.text = getString(R.string.sponsor_amount_subtitle_four)
            3 -> binding!!.textViewSponsorAmountSubtext.text = getString(R.string.sponsor_amount_subtitle_five)
        }
    }

    /**
     * Debug logging only; the selection itself is handled in onSeeking.
     */
    override fun onStartTrackingTouch(seekBar: TickSeekBar) {
        Log.d(TAG, "onStartTrackingTouch: ")
    }

    override fun onStopTrackingTouch(seekBar: TickSeekBar) {
        Log.d(TAG, "onStopTrackingTouch: ")
    }

    /**
     * Writes to the Crashlytics log, logs the code and message to analytics, and appends the
     * message to the toast text. Purchase state is not refreshed, so the thank-you card keeps
     * whatever it showed before.
     */
    override fun onBillingFailure(code: Int, message: String) {
        FirebaseCrashlytics.getInstance().log("navigation: billing init failure")
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("message", message)
        analytics.logEventFirebase("billing_failure", bundle)
        Toast.makeText(this, getString(R.string.billing_failure) + " " + message, Toast.LENGTH_LONG).show()
    }

    /**
     * Once billing reports success, the thank-you card is brought in line with the products the
     * provider reports as owned.
     */
    override fun onBillingSuccess() {
        FirebaseCrashlytics.getInstance().log("navigation: billing init success")
        refreshPurchaseState()
    }

    /**
     * Wires the views once. The SKU listener is set here and never cleared, unlike the billing and
     * purchase listeners handled in onStart and onStop. setSkuListener runs before getSKUs, so
     * this activity is already the listener when the request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView needs the binding's root, so the binding is inflated first. Every later
        // binding!! in this method relies on this assignment.
        binding = ActivitySponsorBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        setSupportActionBar(binding!!.toolbar)
        // Shows the up arrow. Its android.R.id.home clicks are handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        inAppProvider.setSkuListener(this)
        inAppProvider.getSKUs()
        analytics.screenBuilderTracker("Sponsor")
        // The label order must match the positions used in onSeeking and in the three purchase
        // click handlers.
        binding!!.tickSeekBarSponsorAmount.customTickTexts(priceLabels)
        binding!!.tickSeekBarSponsorAmount.setOnSeekChangeListener(this)
        binding!!.cardSponsorRewards.setOnClickListener { toggleRewardsFaq() }
        binding!!.cardSponsorNoAds.setOnClickListener { toggleNoAdsFaq() }
        binding!!.cardSponsorHigherPrice.setOnClickListener { toggleHigherPriceFaq() }
        binding!!.cardSponsorPatreon.setOnClickListener { togglePatronFaq() }
        binding!!.cardSponsorIAP.setOnClickListener { toggleIapFaq() }
        binding!!.cardSponsorGoal.setOnClickListener { toggleGoalFaq() }
        binding!!.cardSponsorGov.setOnClickListener { toggleGovFaq() }
        // The help button is the only way to reach the purchase and consume dialogs.
        binding!!.buttonSponsorHelp.setOnClickListener { onPurchaseClick() }
        themeProvider.setNavigationBarColor(this.window, this)
    }

    /**
     * Clears the binding after super.onDestroy. From here on, the binding!! calls would throw, and
     * refreshPurchaseState skips its view updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * With a sticky subscription, registering in onStart also delivers the last posted
     * EventPatron, so a change made while this screen was stopped shows on return. MAIN mode keeps
     * the view updates in refreshPurchaseState on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventPatron: EventPatron) {
        refreshPurchaseState()
    }

    /**
     * Treats the toolbar up arrow as a back press and returns true so the superclass does not
     * handle it. Any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A cancelled purchase is only logged; there is no toast and no refresh.
     */
    override fun onPurchaseCancelled() {
        FirebaseCrashlytics.getInstance().log("navigation: purchase cancelled")
        analytics.logEventFirebase("sponsor_purchase_cancelled", Bundle())
    }

    /**
     * Failure shows a toast but does not refresh, so the card keeps its previous state.
     */
    override fun onPurchaseFailure() {
        FirebaseCrashlytics.getInstance().log("navigation: purchase failure")
        analytics.logEventFirebase("sponsor_purchase_failure", Bundle())
        Toast.makeText(this, getString(R.string.sponsor_failure_purchase), Toast.LENGTH_LONG).show()
    }

    /**
     * Pending gets its own toast. The card is not refreshed here and changes only on a later
     * success, billing or SKU update callback.
     */
    override fun onPurchasePending() {
        FirebaseCrashlytics.getInstance().log("navigation: purchase pending")
        analytics.logEventFirebase("sponsor_purchase_pending", Bundle())
        Toast.makeText(this, getString(R.string.sponsor_pending_purchase), Toast.LENGTH_LONG).show()
    }

    /**
     * Logs the first id and the full list; with an empty list, firstOrNull puts null under
     * productId. The refresh then updates the thank-you card for the new purchase.
     */
    override fun onPurchaseSuccess(skus: ArrayList<String>) {
        FirebaseCrashlytics.getInstance().log("navigation: purchase success")
        val bundle = Bundle()
        bundle.putString("productId", skus.firstOrNull())
        bundle.putStringArrayList("productId_list", skus)
        analytics.logEventFirebase("sponsor_purchase_success", bundle)
        Toast.makeText(this, getString(R.string.sponsor_success_purchase), Toast.LENGTH_LONG).show()
        refreshPurchaseState()
    }

    /**
     * Asks the provider to connect and fetch on every resume. Outcomes reach this activity through
     * the listeners set in onStart, which runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        inAppProvider.connectAndFetch()
    }

    /**
     * Paired with onStop, so provider callbacks and EventBus events reach this activity only while
     * it is started.
     */
    override fun onStart() {
        super.onStart()
        this.inAppProvider.setBillingListener(this)
        this.inAppProvider.setPurchaseListener(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Null listeners detach this activity from the provider. Unregistering from EventBus stops
     * onEvent until the next onStart.
     */
    override fun onStop() {
        super.onStop()
        this.inAppProvider.setBillingListener(null)
        this.inAppProvider.setPurchaseListener(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * SkuListener callback; refreshes the thank-you card from the provider's current state.
     */
    override fun onUpdated() {
        refreshPurchaseState()
    }

    /**
     * Each FAQ toggle logs its own event, then flips its text between VISIBLE and GONE. Any other
     * state, such as INVISIBLE, counts as hidden and becomes VISIBLE.
     */
    private fun toggleRewardsFaq() {
        analytics.logEventFirebase("sponsor_faq_rewards", null)
        if (binding!!.textViewRewardsContent.visibility == View.VISIBLE) {
            binding!!.textViewRewardsContent.visibility = View.GONE
        } else {
            binding!!.textViewRewardsContent.visibility = View.VISIBLE
        }
    }

    private fun toggleNoAdsFaq() {
        analytics.logEventFirebase("sponsor_faq_noads", null)
        if (binding!!.textViewNoAdsContent.visibility == View.VISIBLE) {
            binding!!.textViewNoAdsContent.visibility = View.GONE
        } else {
            binding!!.textViewNoAdsContent.visibility = View.VISIBLE
        }
    }

    private fun toggleHigherPriceFaq() {
        analytics.logEventFirebase("sponsor_faq_higher_price", null)
        if (binding!!.textViewHigherPriceContent.visibility == View.VISIBLE) {
            binding!!.textViewHigherPriceContent.visibility = View.GONE
        } else {
            binding!!.textViewHigherPriceContent.visibility = View.VISIBLE
        }
    }

    private fun togglePatronFaq() {
        analytics.logEventFirebase("sponsor_faq_patreon", null)
        if (binding!!.textViewPatreonContent.visibility == View.VISIBLE) {
            binding!!.textViewPatreonContent.visibility = View.GONE
        } else {
            binding!!.textViewPatreonContent.visibility = View.VISIBLE
        }
    }

    private fun toggleIapFaq() {
        analytics.logEventFirebase("sponsor_faq_iap", null)
        if (binding!!.textViewIAPContent.visibility == View.VISIBLE) {
            binding!!.textViewIAPContent.visibility = View.GONE
        } else {
            binding!!.textViewIAPContent.visibility = View.VISIBLE
        }
    }

    private fun toggleGoalFaq() {
        analytics.logEventFirebase("sponsor_faq_goal", null)
        if (binding!!.textViewGoalContent.visibility == View.VISIBLE) {
            binding!!.textViewGoalContent.visibility = View.GONE
        } else {
            binding!!.textViewGoalContent.visibility = View.VISIBLE
        }
    }

    private fun toggleGovFaq() {
        analytics.logEventFirebase("sponsor_faq_gov", null)
        if (binding!!.textViewGovContent.visibility == View.VISIBLE) {
            binding!!.textViewGovContent.visibility = View.GONE
        } else {
            binding!!.textViewGovContent.visibility = View.VISIBLE
        }
    }

    /**
     * Routes the help button by isPatron(). Patrons get the consume dialog; everyone else gets the
     * purchase dialog for the current selectedPosition, which is also logged.
     */
    private fun onPurchaseClick() {
        analytics.logEventFirebase("sponsor_purchase_click", null)
        if (inAppProvider.isPatron()) {
            analytics.logEventFirebase("sponsor_purchase_already_have", null)
            showConsumeDialog()
        } else {
            // Open dialog
            val bundle = Bundle()
            bundle.putInt("selectedPosition", selectedPosition)
            analytics.logEventFirebase("sponsor_purchase_show", bundle)
            showSubscriptionDialog(selectedPosition)
        }
    }

    private fun onConsumeClick(consumeDialog: Dialog) {
        // The consume dialog opens only after isPatron() is true; with no listed id owned there is
        // nothing to consume.
        val currentSub = refreshPurchaseState() ?: return consumeDialog.dismiss()
        // The consume callback only writes a Timber log. The refresh, the sticky event and the
        // toast below run right after the request is made, without waiting for onConsume.
        inAppProvider.consume(
            currentSub,
            object : ConsumeListener {
                override fun onConsume(result: BillingResultMessage, purchaseToken: String) {
                    Timber.d("Purchase was consumed")
                }
            })
        refreshPurchaseState()
        // Posted sticky so other subscribers, and this screen on its next onStart, receive it.
        // Because this activity is registered while started, its own onEvent also runs
        // refreshPurchaseState.
        EventBus.getDefault().postSticky(EventPatron())
        // Subscription ids are told apart by substring. For example, support_canary_yearly_25
        // contains yearly and gets the Google Play message, while support_canary_onetime_15 gets
        // the wait message.
        if (currentSub.contains("monthly") || currentSub.contains("yearly")) {
            Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_consume_google_play), Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_consume_wait), Toast.LENGTH_LONG).show()
        }
        consumeDialog.dismiss()
    }

    /**
     * Used by the No button; closes the dialog without touching purchase state.
     */
    private fun dismissDialog(consumeDialog: Dialog) {
        consumeDialog.dismiss()
    }

    /**
     * Position 0 offers no one-time product and shows a notice instead. Positions 1 to 3 buy
     * onetime_15, onetime_25 and onetime_50, unless that product is already owned.
     */
    private fun onOnetimePurchaseClick(selectedPosition: Int, subscriptionDialog: Dialog) {
        analytics.logEventFirebase("sponsor_purchase_onetime", null)
        // Each numbered branch checks ownership first, so an already owned product shows a toast
        // instead of starting a second purchase of the same id.
        when (selectedPosition) {
            0 -> {
                subscriptionDialog.dismiss()
                showOnetimeNotSupported()
            }
            1 -> {
                if (inAppProvider.isPurchased("support_canary_onetime_15")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_onetime_15")
                }
            }
            2 -> {
                if (inAppProvider.isPurchased("support_canary_onetime_25")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_onetime_25")
                }
            }
            3 -> {
                if (inAppProvider.isPurchased("support_canary_onetime_50")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_onetime_50")
                }
            }
        }
        // Closes the dialog in every case. For position 0 it is already dismissed, and
        // dismissing a dismissed Dialog has no effect.
        subscriptionDialog.dismiss()
    }

    /**
     * Maps positions 0 to 3 to monthly_10, monthly_15, monthly_25 and monthly_50, matching the
     * 10zł to 50zł labels. An owned product gets a toast instead of a purchase. The dialog is
     * dismissed in every case, including a position outside 0 to 3, where nothing is bought.
     */
    private fun onMonthlyPurchaseClick(selectedPosition: Int, subscriptionDialog: Dialog) {
        analytics.logEventFirebase("sponsor_purchase_monthly", null)
        when (selectedPosition) {
            0 -> {
                if (inAppProvider.isPurchased("support_canary_monthly_10")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_monthly_10")
                }
            }
            1 -> {
                if (inAppProvider.isPurchased("support_canary_monthly_15")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_monthly_15")
                }
            }
            2 -> {
                if (inAppProvider.isPurchased("support_canary_monthly_25")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_monthly_25")
                }
            }
            3 -> {
                if (inAppProvider.isPurchased("support_canary_monthly_50")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_monthly_50")
                }
            }
        }
        subscriptionDialog.dismiss()
    }

    /**
     * Uses the same mapping as onMonthlyPurchaseClick with yearly ids. For example, position 2
     * buys support_canary_yearly_25 unless isPurchased already reports it, and the dialog closes
     * either way.
     */
    private fun onYearlyPurchaseClick(selectedPosition: Int, subscriptionDialog: Dialog) {
        analytics.logEventFirebase("sponsor_purchase_yearly", null)
        when (selectedPosition) {
            0 -> {
                if (inAppProvider.isPurchased("support_canary_yearly_10")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_yearly_10")
                }
            }
            1 -> {
                if (inAppProvider.isPurchased("support_canary_yearly_15")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_yearly_15")
                }
            }
            2 -> {
                if (inAppProvider.isPurchased("support_canary_yearly_25")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_yearly_25")
                }
            }
            3 -> {
                if (inAppProvider.isPurchased("support_canary_yearly_50")) {
                    Toast.makeText(this@SponsorActivity, getString(R.string.sponsor_dialog_already_owned), Toast.LENGTH_LONG).show()
                } else {
                    inAppProvider.purchase(this@SponsorActivity, "support_canary_yearly_50")
                }
            }
        }
        subscriptionDialog.dismiss()
    }

    companion object {
        /**
         * Log tag for the debug lines in the seek bar callbacks.
         */
        private const val TAG = "SponsorActivity"
    }
}
