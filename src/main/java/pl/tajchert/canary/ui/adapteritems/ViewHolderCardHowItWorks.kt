/*
 * Binds the "how it works" card, whose two buttons either dismiss it or open SettingsActivity.
 * Cancel posts EventRemoveHowItWorksCards on the default EventBus for whatever subscriber removes
 * the cards. It then stores the "how_it_works_card" flag as true in CanaryApp.sharedPreferences
 * and logs an analytics event. Beyond the cast, the item's contents are not read.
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
import pl.tajchert.canary.data.events.EventRemoveHowItWorksCards
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.ItemCardHowItWorksBinding
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.activity.SettingsActivity

class ViewHolderCardHowItWorks(private val binding: ItemCardHowItWorksBinding) : RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {
    /**
     * The Koin inject delegate is lazy, so AnalyticsProvider is resolved only on the first click
     * that logs.
     */
    private val analytics by inject<AnalyticsProvider>()
    override fun attachView(view: View) {

    }

    override fun detachView(view: View) {

    }

    fun bind(postition: Int, adapterItem: AdapterItem, context: Context) {
        val item: CardHowItWorksItemRecycler = adapterItem as CardHowItWorksItemRecycler
        binding.buttonCancel.setOnClickListener({ v ->
            EventBus.getDefault().post(EventRemoveHowItWorksCards())
            // apply() commits the flag asynchronously, so the click handler does not wait on disk.
            CanaryApp.sharedPreferences.edit().putBoolean("how_it_works_card", true).apply()
            if (binding.buttonCancel.context != null) {
                analytics.logEventFirebase("works_card_hide", null)
            }
        })
        binding.buttonSettings.setOnClickListener { v ->
            if (binding.buttonSettings.context != null) {
                analytics.logEventFirebase("works_card_eu_who", null)
            }
            // The intent is built from the button's own context, not from the context passed to
            // bind.
            val intent = Intent(binding.buttonSettings.context, SettingsActivity::class.java)
            binding.buttonSettings.context.startActivity(intent)
        }
    }
}
