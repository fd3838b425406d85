/*
 * Binds the card that asks the user to consider supporting the app, and handles its three buttons.
 * Each button posts EventRemoveSupportCard so a listener elsewhere can take the card off the list.
 * It then stores a distinct shared preference entry for the choice and logs a matching analytics
 * event. Only the support button also opens SponsorActivity.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.data.events.EventRemoveSupportCard
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.ItemCardConsiderSupportingBinding
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.activity.SponsorActivity

class ViewHolderCardConsiderSupporting(private val binding: ItemCardConsiderSupportingBinding) :
    RecyclerView.ViewHolder(binding.root),
    DataViewHolder,
    KoinComponent {

    /**
     * Resolved from Koin on first use, which happens only on a click.
     */
    private val analytics: AnalyticsProvider by inject()

    override fun attachView(view: View) {
    }

    override fun detachView(view: View) {
    }

    /**
     * Fails with a ClassCastException if the item is not a CardConsiderSupportingItemRecycler.
     * Calling setOnClickListener again on rebind replaces the earlier listener, so a recycled
     * holder never runs stale handlers.
     */
    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        val item: CardConsiderSupportingItemRecycler = adapterItem as CardConsiderSupportingItemRecycler
        binding.apply {
            textViewTitle.text = item.textTitle
            textViewContent.text = item.text
            buttonAdd.text = item.textButtonSupport
            buttonLater.text = item.textButtonLater
            buttonCancel.text = item.textButtonCancel
            buttonAdd.setOnClickListener { onSupportClick(context, it) }
            buttonCancel.setOnClickListener { onCancelClick(it) }
            buttonLater.setOnClickListener { onLaterClick(it) }
        }
    }

    private fun onSupportClick(
        context: Context,
        v: View?
    ) {
        // The removal event is posted before the flag is saved and before the activity starts.
        // Because apply() writes asynchronously, the in-memory value is already visible to any
        // reader the event triggers.
        EventBus.getDefault().post(EventRemoveSupportCard())
        CanaryApp.sharedPreferences.edit().putBoolean("support_card_done", true).apply()
        context.startActivity(Intent(context, SponsorActivity::class.java))
        // The analytics event is logged only when the button still has a context, and only after
        // the activity has started.
        if (binding.buttonAdd.context != null) {
            analytics.logEventFirebase("support_card_support", null)
        }
    }

    private fun onCancelClick(
        v: View?
    ) {
        EventBus.getDefault().post(EventRemoveSupportCard())
        CanaryApp.sharedPreferences.edit().putBoolean("support_card_cancel", true).apply()
        if (binding.buttonCancel.context != null) {
            analytics.logEventFirebase("support_card_cancel", null)
        }
    }

    private fun onLaterClick(
        v: View?
    ) {
        EventBus.getDefault().post(EventRemoveSupportCard())
        // Unlike the other two choices, this one stores the integer 0 rather than a boolean flag.
        CanaryApp.sharedPreferences.edit().putInt("support_card_later", 0).apply()
        if (binding.buttonLater.context != null) {
            analytics.logEventFirebase("support_card_later", null)
        }
    }
}
