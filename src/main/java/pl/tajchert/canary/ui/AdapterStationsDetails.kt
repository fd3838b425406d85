/*
 * Shows stations in a RecyclerView, one compact row each, bound by position against the stations
 * list. Each row gets the station and, when the station has one, its distance. Callers replace the
 * list directly.
 */
package pl.tajchert.canary.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.databinding.ItemStationReadCompactBinding
import pl.tajchert.canary.ui.adapteritems.ViewHolderStationCompact

class AdapterStationsDetails(
    var stations: List<Station> = emptyList(),
    private val clickListener: (Station) -> Unit,
    private val compactMode: Boolean = false
) : RecyclerView.Adapter<ViewHolderStationCompact>(), KoinComponent {

    /**
     * Resolved lazily from Koin, so nothing is looked up until first access.
     */
    private val locationProvider: Lazy<LocationProvider> = inject()
    private val favoritesRepository: Lazy<RepositoryFavoritesStations> = inject()
    private val analyticsProvider: Lazy<AnalyticsProvider> = inject()

    override fun onBindViewHolder(holder: ViewHolderStationCompact, position: Int) {
        val station = stations[position]
        holder.bindStation(station)
        // The Long conversion drops the fraction, e.g. 1234.9 becomes 1234.
        station.distance?.toFloat()?.toLong()?.let { holder.showDistance(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStationCompact {
        val binding = ItemStationReadCompactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderStationCompact(binding)
    }

    /**
     * The count follows the current list, so a caller who assigns a new list must also notify the
     * adapter before the rows change.
     */
    override fun getItemCount(): Int {
        return stations.size
    }
}
