/*
 * Binds a card with fixed content whose two buttons both post EventRemoveEnabled so the card can
 * be removed. One button then opens DataSourcesActivity and the other only dismisses the card. It
 * stores no preference and logs no analytics event.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import pl.tajchert.canary.data.events.EventRemoveEnabled
import pl.tajchert.canary.databinding.ItemCardEnabledBinding
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.activity.DataSourcesActivity

class ViewHolderCardEnabled(private val binding: ItemCardEnabledBinding) :
    RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {

    override fun attachView(view: View) {
    }

    override fun detachView(view: View) {
    }

    /**
     * The adapter item is not read, because the layout's text is not set here. Only the click
     * listeners are attached.
     */
    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        binding.apply {
            buttonSettings.setOnClickListener { onDataSourcesClick(it) }
            buttonOk.setOnClickListener { onDismissClick(it) }
        }
    }

    /**
     * The removal event is posted before DataSourcesActivity starts. Both steps are skipped when
     * the button has no context.
     */
    private fun onDataSourcesClick(view: View?) {
        if (binding.buttonSettings.context != null) {
            EventBus.getDefault().post(EventRemoveEnabled())
            val context: Context = binding.buttonSettings.context
            val intent = Intent(context, DataSourcesActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Dismissing only posts the removal event, so nothing here stops the card from being offered
     * again.
     */
    private fun onDismissClick(view: View?) {
        if (binding.buttonOk.context != null) {
            EventBus.getDefault().post(EventRemoveEnabled())
        }
    }
}
