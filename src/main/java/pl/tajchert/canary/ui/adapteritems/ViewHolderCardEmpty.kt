/*
 * Binds the card shown when there is nothing to display. It fills three texts from the item and
 * sends the user to AddStationActivity from its button.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.tajchert.canary.databinding.ItemCardEmptyBinding
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.activity.AddStationActivity

class ViewHolderCardEmpty(private val binding: ItemCardEmptyBinding) : RecyclerView.ViewHolder(binding.root),
    DataViewHolder {

    override fun attachView(view: View) {
    }

    override fun detachView(view: View) {
    }

    /**
     * Fails with a ClassCastException if the item is not a CardEmptyItemRecycler; position and
     * context are not used.
     */
    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        val item: CardEmptyItemRecycler = adapterItem as CardEmptyItemRecycler
        binding.apply {
            textViewEmptyTitle.text = item.textTitle
            textViewEmptyContent.text = item.text
            buttonEmptyAdd.text = item.textButton
            buttonEmptyAdd.setOnClickListener { onAddStationClick(it) }
        }
    }

    /**
     * Starts the activity with the button's own context rather than the context passed to bind,
     * and does nothing if that context is null.
     */
    private fun onAddStationClick(v: View?) {
        if (binding.buttonEmptyAdd.context != null) {
            val context: Context = binding.buttonEmptyAdd.context
            val intent = Intent(context, AddStationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
