/*
 * Shows a mixed list of station readings, text headers and informational cards in a RecyclerView,
 * picking one layout per item from the item's integer viewType. getItemViewType reads that number
 * from items, onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the
 * holder back by the same number and binds it with a weakly held context. Callers fill the public
 * items list; the helpers here query it for favorite stations or card kinds and remove cards of
 * one kind with a removal notification per item. removeStaleItems is the exception: it removes
 * without notifying. compactMode and isSorted are only stored; nothing in this class reads them.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.databinding.ItemCardConsiderSupportingBinding
import pl.tajchert.canary.databinding.ItemCardEmptyBinding
import pl.tajchert.canary.databinding.ItemCardEnabledBinding
import pl.tajchert.canary.databinding.ItemCardFacebookBinding
import pl.tajchert.canary.databinding.ItemCardGenericBinding
import pl.tajchert.canary.databinding.ItemCardHowItWorksBinding
import pl.tajchert.canary.databinding.ItemCardMessageBinding
import pl.tajchert.canary.databinding.ItemCardNearbyCombinedBinding
import pl.tajchert.canary.databinding.ItemCardRateappBinding
import pl.tajchert.canary.databinding.ItemStationReadCompactBinding
import pl.tajchert.canary.databinding.ItemTextBinding
import pl.tajchert.canary.ui.adapteritems.AdapterItem
import pl.tajchert.canary.ui.adapteritems.CardConsiderSupportingItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardEnabledItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardFacebookItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardHowItWorksItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardMessageItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardNearbyCombined
import pl.tajchert.canary.ui.adapteritems.CardRateAppItemRecycler
import pl.tajchert.canary.ui.adapteritems.StationItemRecycler
import pl.tajchert.canary.ui.adapteritems.TextItemRecycler
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardConsiderSupporting
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardEmpty
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardEnabled
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardFacebook
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardGeneric
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardHowItWorks
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardMessage
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardNearbyCombinded
import pl.tajchert.canary.ui.adapteritems.ViewHolderCardRateApp
import pl.tajchert.canary.ui.adapteritems.ViewHolderStationCompact
import pl.tajchert.canary.ui.adapteritems.ViewHolderText

/**
 * Implementing KoinComponent lets the class resolve the favorites repository with inject instead
 * of taking it as a constructor argument.
 */
class AdapterMain(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    /**
     * The backing list itself, not a copy. Changes made through it send no adapter
     * notifications.
     */
    val items = ArrayList<AdapterItem>()
    /**
     * Held weakly so the adapter does not keep the context alive. Binding and removeStaleItems
     * read it each time and fall back when it has been cleared.
     */
    private val contextRef = WeakReference(context)
    /**
     * Resolved lazily through Koin on first use, which happens in getFavoriteStations when an item
     * with a non-null station is checked.
     */
    private val favoritesRepo by inject<RepositoryFavoritesStations>()
    /**
     * Written only by setCompactMode.
     */
    private var compactMode = false
    @JvmField var isSorted = false

    /**
     * Number to holder mapping: 0 text, 1 compact station, 2 empty, 3 Facebook, 4 rate app, 5 how
     * it works, 6 message, 7 consider supporting, 8 nearby combined, 11 generic, 12 enabled. Any
     * other number, such as 9, gets a consider-supporting holder. Inflating with attachToParent
     * false is required because RecyclerView attaches the view itself. These numbers must match
     * the ones in onBindViewHolder, since that method casts the holder by number.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ViewHolderText(
                ItemTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            2 -> ViewHolderCardEmpty(
                ItemCardEmptyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            7 -> ViewHolderCardConsiderSupporting(
                ItemCardConsiderSupportingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            12 -> ViewHolderCardEnabled(
                ItemCardEnabledBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            3 -> ViewHolderCardFacebook(
                ItemCardFacebookBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            11 -> ViewHolderCardGeneric(
                ItemCardGenericBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            5 -> ViewHolderCardHowItWorks(
                ItemCardHowItWorksBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            6 -> ViewHolderCardMessage(
                ItemCardMessageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            4 -> ViewHolderCardRateApp(
                ItemCardRateappBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            8 -> ViewHolderCardNearbyCombinded(
                ItemCardNearbyCombinedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            1 -> {
                ViewHolderStationCompact(
                    ItemStationReadCompactBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> ViewHolderCardConsiderSupporting(
                ItemCardConsiderSupportingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Returns a new list in display order with every station item whose station id the repository
     * reports as favorite. It returns an empty list when items holds no station items or none of
     * them is a favorite.
     */
    fun getFavoriteStations(): ArrayList<Station> {
        val favoriteStations = ArrayList<Station>()
        for (item in items) {
            if (item !is StationItemRecycler) {
                continue
            }
            val station = item.getStation()
            // The safe call compared to true treats a null station as not favorite. The second
            // getStation call is forced with !!, so it throws if that call returns null.
            if (station?.let { favoritesRepo.isFavorite(it.id) } == true) {
                favoriteStations.add(item.getStation()!!)
            }
        }
        return favoriteStations
    }

    /**
     * Returns true at the first message, Facebook, consider-supporting, how-it-works or rate-app
     * card. Enabled, nearby, generic and empty cards do not count. The loop walks a shallow copy
     * of items, not the list itself.
     */
    fun hasCards(): Boolean {
        for (adapterItem in ArrayList(items)) {
            if (adapterItem is CardMessageItemRecycler) {
                return true
            }
            if (adapterItem is CardFacebookItemRecycler) {
                return true
            }
            if (adapterItem is CardConsiderSupportingItemRecycler) {
                return true
            }
            if (adapterItem is CardHowItWorksItemRecycler) {
                return true
            }
            if (adapterItem is CardRateAppItemRecycler) {
                return true
            }
        }
        return false
    }

    /**
     * Walks a copy of items the same way as hasCards, but only message cards count.
     */
    fun hasMessageCard(): Boolean {
        for (adapterItem in ArrayList(items)) {
            if (adapterItem is CardMessageItemRecycler) {
                return true
            }
        }
        return false
    }

    // The snapshot is walked from its end, so each index is still the item's position in items
    // when that item is removed and notified.
    private fun removeCards(predicate: (AdapterItem) -> Boolean) {
        // Example: for items [A, card, B, card], index 3 is removed first and then index 1.
        // Walking forward would remove index 1 first, which shifts the later card to index 2, so
        // the notified index would be wrong.
        for ((index, card) in items.toList().withIndex().reversed()) {
            if (predicate(card)) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    fun removeEnabledCards() {
        removeCards { it is CardEnabledItemRecycler }
    }

    fun removeFacebookCards() {
        removeCards { it is CardFacebookItemRecycler }
    }

    fun removeHowItWorksCards() {
        removeCards { it is CardHowItWorksItemRecycler }
    }

    /**
     * A null messageId removes nothing, because the predicate requires a non-null id. Otherwise
     * every message card whose messageAws.id equals it is removed, duplicates included.
     */
    fun removeMessageCards(messageId: Long?) {
        removeCards { it is CardMessageItemRecycler && messageId != null && it.messageAws.id == messageId }
    }

    fun removeNearbyCards() {
        removeCards { it is CardNearbyCombined }
    }

    /**
     * Drops station items flagged as nearest that have a station, along with text items equal to
     * the list_closest string. No notification is sent here, so the RecyclerView learns of these
     * removals only when a caller notifies it.
     */
    fun removeStaleItems() {
        // Iterating a copy lets items.remove run inside the loop without a
        // ConcurrentModificationException from the list's iterator.
        for (adapterItem in ArrayList(items)) {
            if (adapterItem is StationItemRecycler && adapterItem.getStation() != null && adapterItem.isNearest()) {
                items.remove(adapterItem)
            }
            // If the context has been cleared, the comparison is against null, so text items with
            // non-null text are kept.
            if (adapterItem is TextItemRecycler && adapterItem.getText() == contextRef.get()?.getString(R.string.list_closest)) {
                items.remove(adapterItem)
            }
        }
    }

    fun removeRateAppCards() {
        removeCards { it is CardRateAppItemRecycler }
    }

    fun removeConsiderSupportingCards() {
        removeCards { it is CardConsiderSupportingItemRecycler }
    }

    /**
     * Only stores the flag. No rebind or notification is triggered.
     */
    fun setCompactMode(compactMode: Boolean) {
        this.compactMode = compactMode
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This number chooses the layout in onCreateViewHolder and the cast in onBindViewHolder, so
     * each item's viewType must be one of the numbers handled there.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * Dispatches on the holder's own view type, casts it to the holder class that
     * onCreateViewHolder made for that number, and passes the position, the item at that position
     * and the context. A number with no branch leaves the holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.getItemViewType()) {
            0 -> {
                // Every branch returns early when the context has been cleared, leaving the
                // recycled view with whatever it showed before.
                val context = contextRef.get() ?: return
                (holder as ViewHolderText).bind(
                    position,
                    items[position],
                    context
                )
            }
            1 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderStationCompact).bind(
                    position,
                    items[position],
                    context
                )
            }
            2 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardEmpty).bind(
                    position,
                    items[position],
                    context
                )
            }
            3 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardFacebook).bind(
                    position,
                    items[position],
                    context
                )
            }
            4 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardRateApp).bind(
                    position,
                    items[position],
                    context
                )
            }
            5 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardHowItWorks).bind(
                    position,
                    items[position],
                    context
                )
            }
            6 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardMessage).bind(
                    position,
                    items[position],
                    context
                )
            }
            7 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardConsiderSupporting).bind(
                    position,
                    items[position],
                    context
                )
            }
            8 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardNearbyCombinded).bind(
                    position,
                    items[position],
                    context
                )
            }
            12 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardEnabled).bind(
                    position,
                    items[position],
                    context
                )
            }
            11 -> {
                val context = contextRef.get() ?: return
                (holder as ViewHolderCardGeneric).bind(
                    position,
                    items[position],
                    context
                )
            }
        }
    }
}
