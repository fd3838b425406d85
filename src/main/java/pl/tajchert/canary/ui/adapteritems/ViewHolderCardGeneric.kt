/*
 * Binds a generic card made of a title, an HTML body and up to three buttons from a
 * CardGenericItemRecycler. Every text on the card is a string resource id, and 0 means the part is
 * absent. bind resolves each id through a view's context and renders the title and body as HTML.
 * It also wires each button to the item's matching optional callback.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.databinding.ItemCardGenericBinding
import pl.tajchert.canary.ui.DataViewHolder

class ViewHolderCardGeneric(private val binding: ItemCardGenericBinding) : RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {

    override fun attachView(view: View) {

    }

    override fun detachView(view: View) {

    }

    /**
     * adapterItem must be a CardGenericItemRecycler, or the cast throws ClassCastException.
     * item.text has no zero check, so it must be a real string resource; getString on an invalid
     * id throws Resources.NotFoundException.
     */
    fun bind(postition: Int, adapterItem: AdapterItem, context: Context) {
        val item = adapterItem as CardGenericItemRecycler
        if (item.textTitle != 0) {
            val title = binding.textViewContent.context.getString(item.textTitle)
            binding.textViewTitle.text = CommonTools.htmlToSpanned(title)
        }
        val content = binding.textViewContent.context.getString(item.text)
        binding.textViewContent.text = CommonTools.htmlToSpanned(content)

        if(item.buttonNegative != 0) {
            binding.buttonNegative.text = binding.buttonNegative.context.getString(item.buttonNegative)
        }
        if(item.buttonPositive != 0) {
            binding.buttonPositive.text = binding.buttonPositive.context.getString(item.buttonPositive)
        }
        if(item.buttonNeutral != 0) {
            binding.buttonNeutral.text = binding.buttonNeutral.context.getString(item.buttonNeutral)
        }
        // Each button's visibility is set both ways on every bind, so a recycled holder shows
        // exactly the buttons of its current item. For example, buttonNeutral = 0 hides that
        // button even if the previous item showed it.
        if(item.buttonNeutral == 0) {
            binding.buttonNeutral.visibility = View.GONE
        } else {
            binding.buttonNeutral.visibility = View.VISIBLE
        }
        if(item.buttonPositive == 0) {
            binding.buttonPositive.visibility = View.GONE
        } else {
            binding.buttonPositive.visibility = View.VISIBLE
        }
        if(item.buttonNegative == 0) {
            binding.buttonNegative.visibility = View.GONE
        } else {
            binding.buttonNegative.visibility = View.VISIBLE
        }
        // Listeners are replaced on every bind, so a recycled holder never fires the previous
        // item's callback. A null callback turns the click into a no-op.
        binding.buttonPositive.setOnClickListener {
            item.callbackPositive?.invoke()
        }
        binding.buttonNeutral.setOnClickListener {
            item.callbackNeutral?.invoke()
        }
        binding.buttonNegative.setOnClickListener {
            item.callbackNegative?.invoke()
        }
    }
}
