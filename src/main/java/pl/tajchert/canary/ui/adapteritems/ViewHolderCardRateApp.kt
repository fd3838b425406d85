/*
 * Shows a card asking the user to rate the app, with rate, cancel and later buttons. bind fills
 * the title and body and sets the click listeners, so it must run before any click is handled.
 * Each button posts EventRemoveRate on the default EventBus so a subscriber can drop the card,
 * then stores the choice in CanaryApp.sharedPreferences and logs a named event through the
 * Koin-injected AnalyticsProvider.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.events.EventRemoveRate
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.ItemCardRateappBinding
import pl.tajchert.canary.ui.DataViewHolder

class ViewHolderCardRateApp constructor(private val binding: ItemCardRateappBinding) :
    RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {
    /**
     * Resolved lazily through Koin, so the lookup happens on the first analytics call, not when
     * the holder is built.
     */
    private val analyticsProvider: AnalyticsProvider by inject()

    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        val item = adapterItem as CardRateAppItemRecycler

        binding.textViewTitle.text = item.textTitle
        binding.textViewContent.text = item.text
        binding.buttonAdd.setOnClickListener { onRateClick(it) }
        binding.buttonCancel.setOnClickListener { onCancelClick(it) }
        binding.buttonLater.setOnClickListener { onLaterClick(it) }
    }

    /**
     * Does nothing when the button has no context; otherwise it removes the card, opens the store
     * listing, sets "rate_card" to false and logs "rate_card_open", in that order.
     */
    private fun onRateClick(view: View) {
        if (binding.buttonAdd.context != null) {
            EventBus.getDefault().post(EventRemoveRate())
            CommonTools.openAppStoreListing(binding.buttonAdd.context)
            CanaryApp.sharedPreferences.edit().putBoolean("rate_card", false).apply()
            analyticsProvider.logEventFirebase("rate_card_open", null)
        }
    }

    private fun onCancelClick(view: View) {
        // Unlike rating, the event and the preference write happen even without a context; only
        // the logging is gated.
        EventBus.getDefault().post(EventRemoveRate())
        CanaryApp.sharedPreferences.edit().putBoolean("rate_card", false).apply()
        if (binding.buttonCancel.context != null) {
            analyticsProvider.logEventFirebase("rate_card_cancel", null)
        }
    }

    private fun onLaterClick(view: View) {
        EventBus.getDefault().post(EventRemoveRate())
        // Resets "rate_later" to 0 and leaves "rate_card" as it is.
        CanaryApp.sharedPreferences.edit().putInt("rate_later", 0).apply()
        if (binding.buttonLater.context != null) {
            analyticsProvider.logEventFirebase("rate_card_later", null)
        }
    }

    /**
     * Attach and detach hooks do nothing for this card.
     */
    override fun attachView(view: View) {
    }

    override fun detachView(view: View) {
    }
}
