/*
 * Binds the combined nearby card, showing averaged PM10 and PM2.5 readings together with the
 * nearby stations. CombinedNearbyView.createSensors turns the card's two averages into a pair of
 * sensors, drawing on the injected base data and local settings. The pair and the station list go
 * to the card's custom view. Tapping the card opens NearbyCombinedActivity and logs an analytics
 * event.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.databinding.ItemCardNearbyCombinedBinding
import pl.tajchert.canary.ui.CombinedNearbyView
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.modelview.NearbyCombinedActivity

class ViewHolderCardNearbyCombinded(private val binding: ItemCardNearbyCombinedBinding) : RecyclerView.ViewHolder(binding.root), DataViewHolder, KoinComponent {
    private val analytics by inject<AnalyticsProvider>()
    /**
     * These two public fields are lazy Koin injections, resolved on the first bind that calls
     * createSensors.
     */
    val localSettings by inject<RepositoryLocalSettings>()
    val baseData by inject<RepositoryBaseData>()

    override fun attachView(view: View) {

    }

    override fun detachView(view: View) {

    }

    fun bind(postition: Int, adapterItem: AdapterItem, context: Context) {
        val item: CardNearbyCombined = adapterItem as CardNearbyCombined

        // Builds the PM10 and PM2.5 sensors from the card's averages; createSensors returns the
        // PM10 one first.
        val sensorsNearby = CombinedNearbyView.createSensors(item.avgPm25,
                item.avgPm10, baseData, localSettings)

        // The pair is unpacked in the order createSensors returns it, and showSensors expects the
        // same order.
        val sensorPm10 = sensorsNearby.first
        val sensorPm25 = sensorsNearby.second
        binding.combinedNearbyView.showSensors(sensorPm10, sensorPm25, item.stations)
        binding.cardIndex.setOnClickListener({
            // The activity starts from the context passed to bind, and the event is logged only
            // after startActivity returns.
            val intent = Intent(context, NearbyCombinedActivity::class.java)
            context.startActivity(intent)
            if (binding.cardIndex.context != null) {
                analytics.logEventFirebase("combined_card_click", null)
            }
        })
    }
}
