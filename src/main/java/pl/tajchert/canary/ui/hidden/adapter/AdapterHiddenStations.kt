/*
 * Shows hidden stations as RecyclerView rows and lets the user unhide one. Each row binds a
 * StationHidden's city, street and source. Tapping a row opens a confirmation dialog whose
 * positive button removes the station through RepositoryHiddenStations, logs an analytics event
 * and asks the adapter to rebind. The station list is a public var, so callers may swap it.
 */
package pl.tajchert.canary.ui.hidden.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.ui.hidden.StationHidden

class AdapterHiddenStations(stationHiddenList: List<StationHidden>,
                            private val context: Context) : RecyclerView.Adapter<AdapterHiddenStations.MyViewHolder>(), KoinComponent {
    /**
     * getItemCount and onBindViewHolder both read this list, so adapter positions index straight
     * into it.
     */
    var hiddenStations: List<StationHidden> = stationHiddenList

    /**
     * Koin resolves both of these lazily on first use, so they must be registered before a row is
     * tapped.
     */
    private val analyticsProvider: AnalyticsProvider by inject()
    private val repositoryHiddenStations: RepositoryHiddenStations by inject()

    private fun showUnhideDialog(station: StationHidden, view: View) {
        context.let {
            MaterialDialog(it).show {
                message(R.string.station_unhide)
                positiveButton(R.string.show) { _ ->
                    repositoryHiddenStations.removeStation(station)
                    val bundle = Bundle()
                    // The Bundle is empty, so the event carries no station details.
                    analyticsProvider.logEventFirebase("station_unhide", bundle)
                    notifyDataSetChanged()
                }
                negativeButton(R.string.cancel)
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val station = hiddenStations[position]
        holder.nameView.text = station.cityName
        holder.addressView.text = station.addressStreet
        holder.sourceView.text = station.source

        // The listener captures this row's station at bind time, so a recycled holder gets a fresh
        // listener on each bind.
        holder.rootView.setOnClickListener { view -> showUnhideDialog(station, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val parentContext = parent.context
        val inflater = LayoutInflater.from(parentContext)
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val rowView = inflater.inflate(R.layout.item_station_hidden, parent, false)
        return MyViewHolder(rowView)
    }

    override fun getItemCount(): Int {
        return hiddenStations.size
    }

    /**
     * Looks up the four views once per inflated row, so binding only sets text and a listener.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView: RelativeLayout = itemView.findViewById(R.id.rootViewItem)
        var nameView: TextView = itemView.findViewById(R.id.textViewName)
        var addressView: TextView = itemView.findViewById(R.id.textViewAddress)
        var sourceView: TextView = itemView.findViewById(R.id.textViewSource)
    }
}
