/*
 * Binds a card that promotes the app's Facebook page. Every button posts EventRemoveFB to remove
 * the card. Open shows the page through CommonTools. Cancel stores "fb_card" as false and Later
 * stores 0 under "fb_card_later". Each choice logs its own analytics event.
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
import pl.tajchert.canary.data.events.EventRemoveFB
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.ItemCardFacebookBinding
import pl.tajchert.canary.ui.DataViewHolder

class ViewHolderCardFacebook(private val binding: ItemCardFacebookBinding) :
    RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {

    /**
     * Resolved from Koin on first use, inside a click handler.
     */
    private val analytics: AnalyticsProvider by inject()

    override fun attachView(view: View) {
    }

    override fun detachView(view: View) {
    }

    /**
     * Fails with a ClassCastException if the item is not a CardFacebookItemRecycler. Only the
     * title and content texts come from the item, and the button labels are left as they are.
     */
    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        val item: CardFacebookItemRecycler = adapterItem as CardFacebookItemRecycler
        binding.apply {
            textViewTitle.text = item.textTitle
            textViewContent.text = item.text
            buttonAdd.setOnClickListener { onOpenFacebookClick(it) }
            buttonCancel.setOnClickListener { onCancelFacebookClick(it) }
            buttonLater.setOnClickListener { onLaterFacebookClick(it) }
        }
    }

    /**
     * Here the removal event sits inside the context check, so without a context nothing happens.
     * In the cancel and later handlers the event and the preference write happen even without a
     * context.
     */
    private fun onOpenFacebookClick(v: View?) {
        if (binding.buttonAdd.context != null) {
            EventBus.getDefault().post(EventRemoveFB())
            val context: Context = binding.buttonAdd.context
            CommonTools.openFacebookPage(context)
            analytics.logEventFirebase("facebook_card_open", null)
        }
    }

    private fun onCancelFacebookClick(v: View?) {
        EventBus.getDefault().post(EventRemoveFB())
        // Writes false to this key, whereas the support card writes true to its own cancel key.
        CanaryApp.sharedPreferences.edit().putBoolean("fb_card", false).apply()
        if (binding.buttonCancel.context != null) {
            analytics.logEventFirebase("facebook_card_cancel", null)
        }
    }

    private fun onLaterFacebookClick(v: View?) {
        EventBus.getDefault().post(EventRemoveFB())
        CanaryApp.sharedPreferences.edit().putInt("fb_card_later", 0).apply()
        if (binding.buttonLater.context != null) {
            analytics.logEventFirebase("facebook_card_later", null)
        }
    }
}
