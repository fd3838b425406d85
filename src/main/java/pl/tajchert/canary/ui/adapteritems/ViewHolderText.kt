/*
 * Shows one line of text: bind casts the item to TextItemRecycler, which throws for any other
 * type, and puts its text in the title view; the attach and detach hooks do nothing.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.tajchert.canary.databinding.ItemTextBinding
import pl.tajchert.canary.ui.DataViewHolder

class ViewHolderText constructor(private val binding: ItemTextBinding) :
    RecyclerView.ViewHolder(binding.root), DataViewHolder {

    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        val item = adapterItem as TextItemRecycler

        binding.textViewTitle.text = item.getText()
    }

    override fun attachView(view: View) {
    }

    override fun detachView(view: View) {
    }
}
