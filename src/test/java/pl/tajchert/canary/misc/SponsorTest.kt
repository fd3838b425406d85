/*
 * Tests the sponsor screen's purchase flow over BillingClient, whose test purchases are set per
 * SKU type. Each test opens the screen and goes through pressHelpWhenReady, which taps the help
 * button twice. The first tap only starts loading products and shows a wait toast; the second tap,
 * once InAppProvider reports ready, opens the payment dialog. The After hook empties both purchase
 * lists, so a purchase set by one test cannot make a later test's user a patron.
 */
package pl.tajchert.canary.misc

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.warkiz.tickseekbar.TickSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.ui.activity.SponsorActivity

/** The sponsor screen over the billing stand-in, which answers unpaid unless a test sets a purchase. */
class SponsorTest : AppTest() {

    @After
    fun noPurchases() {
        // Both SKU types are cleared, because a test may set either in-app or subscription
        // purchases.
        BillingClient.setTestPurchases(BillingClient.SkuType.INAPP, emptyList())
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, emptyList())
    }

    private fun open(): SponsorActivity = Robolectric.buildActivity(SponsorActivity::class.java).setup().get()

    /**
     * A getter, so each use looks the InAppProvider up in Koin's global context when it is read.
     */
    private val provider get() = GlobalContext.get().get<InAppProvider>()

    /** The help button; billing connects on resume, the first tap loads the products and asks to wait. */
    private fun pressHelpWhenReady(activity: SponsorActivity) {
        // Runs the tasks posted to the main thread so that the billing connection, started on
        // resume, is under way before the first tap.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.buttonSponsorHelp).performClick()
        assertEquals(activity.getString(R.string.sponsor_dialog_not_ready_wait), ShadowToast.getTextOfLatestToast())
        // The second tap reaches the payment dialog only once isReadySilent returns true; tapping
        // earlier would just repeat the wait toast.
        waitFor { provider.isReadySilent() }
        activity.findViewById<View>(R.id.buttonSponsorHelp).performClick()
    }

    @Test
    fun purchaseEndsUnpaid() {
        val activity = open()
        pressHelpWhenReady(activity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonSponsorPaymentMonthly).performClick()
        // With no purchase set, the monthly purchase ends cancelled. The test detects this by the
        // event name logged under the FirebaseAnalytics tag, then checks that the done card stays
        // hidden.
        waitFor { ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("sponsor_purchase_cancelled") } }
        assertFalse(provider.isPatron())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cardSponsorDone).visibility)
    }

    @Test
    fun testPurchaseShowsPatronState() {
        // A monthly subscription with purchaseState 1, which Play Billing reads as purchased, and
        // not yet acknowledged. When billing queries purchases, the provider finds the user a
        // patron.
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, listOf(Purchase(
            """{"productIds":["support_canary_monthly_10"],"purchaseToken":"t1","purchaseState":1,"acknowledged":false}""", "s")))
        val activity = open()
        waitFor { provider.isPatron() }
        pressHelpWhenReady(activity)
        // The done card names the product that was bought, here the monthly 10 one.
        assertEquals(activity.getString(R.string.sponsor_done_monthly_10),
            activity.findViewById<TextView>(R.id.textViewSponsorDoneContent).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardSponsorDone).visibility)
        // a patron's help button offers to consume, not to buy
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonSponsorConsumeYes) != null)
    }

    @Test
    fun ticksMatchTheirAmounts() {
        val activity = open()
        val bar = activity.findViewById<TickSeekBar>(R.id.tickSeekBarSponsorAmount)
        val subtitle = activity.findViewById<TextView>(R.id.textViewSponsorAmountSubtext)
        // The bar has four ticks, 0 to 3; setting its progress rewrites the subtitle beneath it,
        // five for the top tick and two for the lowest.
        assertEquals(3, bar.max)
        bar.progress = 3
        assertEquals(activity.getString(R.string.sponsor_amount_subtitle_five), subtitle.text.toString())
        bar.progress = 0
        assertEquals(activity.getString(R.string.sponsor_amount_subtitle_two), subtitle.text.toString())
        // the lowest amount has no one-time product
        pressHelpWhenReady(activity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonSponsorPaymentOneTime).performClick()
        // The notice comes as a plain AlertDialog after the payment dialog; the lambda yields null
        // until the latest dialog is one.
        val notice = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(activity.getString(R.string.sponsor_onetime_notsupported),
            notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
