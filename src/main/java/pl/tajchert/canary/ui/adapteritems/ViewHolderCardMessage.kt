/*
 * Renders a server message card from a MessageAws: title, text, an optional link button and alert
 * colouring. The dismiss button first records the message as clicked in RepositoryMessages. It
 * then posts EventRemoveMessage with the message id so a subscriber can drop the card. The link
 * opens through CommonTools.openMessageUrl with the injected analytics.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.MessageAws
import pl.tajchert.canary.data.events.EventRemoveMessage
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.databinding.ItemCardMessageBinding
import pl.tajchert.canary.ui.DataViewHolder

class ViewHolderCardMessage(private val binding: ItemCardMessageBinding) : RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {
    private val analytics by inject<AnalyticsProvider>()
    private val repository by inject<RepositoryMessages>()

    override fun attachView(view: View) {

    }

    override fun detachView(view: View) {

    }

    fun bind(postition: Int, adapterItem: AdapterItem, context: Context) {
        val item: CardMessageItemRecycler = adapterItem as CardMessageItemRecycler
        render(context, item.messageAws, analytics)
    }

    fun render(context: Context, messageAws: MessageAws, analytics: AnalyticsProvider) {
        val url: String? = messageAws.url
        // The id is read once here, so the dismiss listener reports the id of the message rendered
        // in this call.
        val messageId: Long = messageAws.id

        binding.messageTextViewTitle.text = messageAws.title
        // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0. A null or
        // empty buttonText keeps the button's existing text.
        if (messageAws.buttonText?.length ?: 0 > 0) {
            binding.messageButtonUrlMessage.setText(messageAws.buttonText)
        }
        binding.messageTextViewContent.text = messageAws.text
        binding.messageButtonAdd.setOnClickListener { v ->
            if (binding.messageButtonAdd.context != null) {
                // The click is stored before the removal event is posted, and both use the
                // captured id.
                repository.setClicked(messageId)
                EventBus.getDefault().post(EventRemoveMessage(messageId))
            }
        }
        // The link button starts hidden and is shown only for a non-empty url.
        binding.messageButtonUrlMessage.visibility = View.GONE
        if (url != null && url.length > 0) {
            binding.messageButtonUrlMessage.visibility = View.VISIBLE
            // url is a local val, so after the null and length check the lambda captures it as a
            // non-null String.
            binding.messageButtonUrlMessage.setOnClickListener { view ->
                CommonTools.openMessageUrl(view.getContext(), url, analytics)
            }
        }
        // A null or false alert leaves the colours untouched. Only true switches all texts to
        // white on a red_alert background.
        if (messageAws.alert != null) {
            if (messageAws.alert!!) {
                binding.messageButtonAdd.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.messageButtonUrlMessage.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.messageTextViewContent.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.messageTextViewTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.messageCardContent.setBackgroundColor(ContextCompat.getColor(context, R.color.red_alert))
            }
        }
    }
}
