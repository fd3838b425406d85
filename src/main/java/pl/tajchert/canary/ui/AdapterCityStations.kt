/*
 * Binds a city's stations into compact cards. Each card lists the station's particle sensors as
 * SensorHorizontalViewCompact views and shows the newest reading time, a provider label and the
 * address. Because holders are recycled, onBindViewHolder clears and rebuilds the sensor row on
 * every bind. Card clicks go through dispatchStationClick to an optional listener set with
 * setOnClickStationListener. The caller fills stations and must notify the adapter itself.
 */
package pl.tajchert.canary.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station

class AdapterCityStations : RecyclerView.Adapter<AdapterCityStations.ViewHolderStation>() {

    /**
     * Read by position on each bind and by getItemCount; nothing here notifies the adapter when it
     * changes.
     */
    var stations: ArrayList<Station> = ArrayList()
    /**
     * Stays null until setOnClickStationListener is called.
     */
    private var listener: OnClickStationListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        val localInflater = LayoutInflater.from(parent.context)
        val childView = localInflater.inflate(R.layout.item_station_read_compact, parent, false)
        return ViewHolderStation(childView)
    }

    private fun dispatchStationClick(station: Station, view: View) {
        // With no listener registered, a click does nothing.
        listener?.onStationClicked(station)
    }

    override fun getItemCount(): Int {
        return stations.size
    }

    interface OnClickStationListener {
        fun onStationClicked(station: Station)
    }

    inner class ViewHolderStation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sensorLayout: LinearLayout = itemView.findViewById(R.id.sensorLinear)
        var topCard: CardView = itemView.findViewById(R.id.cardViewTop)

        var nameText: TextView = itemView.findViewById(R.id.textViewName)
        var addressText: TextView = itemView.findViewById(R.id.textViewAddress)
        var noDataText: TextView = itemView.findViewById(R.id.textViewNoData)
        var ownerText: TextView = itemView.findViewById(R.id.textViewOwner)
        var timeText: TextView = itemView.findViewById(R.id.textViewTime)
    }

    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val station: Station = stations.get(position)
        // Cleared first so that sensor views left from the station this recycled holder showed
        // before don't pile up.
        holder.sensorLayout.removeAllViews()
        holder.topCard.setOnClickListener {
            dispatchStationClick(station, it)
        }
        if(!station.onlyParticlesSensors.isEmpty()) {
            holder.noDataText.visibility = View.GONE
            // Holds the largest timestamp among the drawn sensors. If it stays 0, either no sensor
            // passed the null checks or none had a positive date, and then no time is shown.
            var newestMeasurementDate = 0L
            station.onlyParticlesSensors.forEach {
                // Sensors with no type id or no value are neither drawn nor counted toward the
                // newest time.
                if(it.typeId != null && it.value != null) {
                    val compactSensorView = SensorHorizontalViewCompact(holder.topCard.context)
                    compactSensorView.setSensor(it)
                    compactSensorView.setBackgroundSelectable(false)
                    holder.sensorLayout.addView(compactSensorView)
                    if(it.date > newestMeasurementDate) {
                        newestMeasurementDate = it.date
                    }
                }
            }
            // Hidden by default; shown below only when the preference allows it and a timestamp
            // was found.
            holder.timeText.visibility = View.GONE

            // The time_card preference counts as true when it has never been set.
            if(CanaryApp.sharedPreferences.getBoolean("time_card", true) && newestMeasurementDate > 0L) {
                val calendar = Calendar.getInstance()
                val date = Date()
                // The stored value is used as epoch milliseconds.
                date.time = newestMeasurementDate
                calendar.time = date
                // Example: minute 52 gives 52 % 15 = 7, which is under 8, so 7 is subtracted to
                // reach :45. Minute 53 gives 8, so 7 is added to reach :00, and Calendar.add
                // carries into the next hour.
                if (station.isGIOS) {
                    // Round to the nearest quarter of an hour
                    calendar.add(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) % 15).let { if (it < 8) -it else 15-it })
                }
                // Formatted as 24-hour HH:mm in the device's default time zone and locale.
                holder.timeText.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)
                holder.timeText.visibility = View.VISIBLE
            }
        } else {
            // No particle sensors: the no-data label is shown, the sensor row stays empty and no
            // time is shown.
            holder.noDataText.visibility = View.VISIBLE
            holder.timeText.visibility = View.GONE
        }
        // Only an empty source skips this block. A null source still enters, but it matches only
        // if a provider flag is true, because the last branch requires non-null text.
        if("" != station.source) {
            // Hidden first, so the label stays hidden when no branch below matches.
            holder.ownerText.visibility = View.GONE
            // The flags are checked in the order written, and the first true flag sets the label
            // from its string resource.
            if (station.isGIOS) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.gios_name)
            } else if (station.isLookO2) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.looko2_name)
            } else if (station.isSyngeos) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.syngeos_name)
            } else if (station.isPerfectAir) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.perfectair_name)
            } else if (station.isAirly) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.airly_name)
            } else if (station.isSmogtok) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.smogtok_name)
            } else if (station.isLuftdaten) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.luftdaten_name)
            } else if (station.isBleBox) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.blebox)
            } else if (station.isBeskid) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.beskid)
            } else if (station.isSignomix) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = holder.ownerText.context.getString(R.string.signomix)
            } else if (null != station.source && "" != station.source) {
                holder.ownerText.visibility = View.VISIBLE
                holder.ownerText.text = station.source
            }
        } else {
            holder.ownerText.visibility = View.GONE
        }

        // When both city and address are present, the address goes in nameText and the city in
        // addressText. Otherwise only the address is shown, in nameText.
        if(station.city.isNullOrBlank() || station.address.isNullOrBlank()) {
            holder.nameText.text = station.address
            // Cleared so that a recycled holder doesn't keep a previous station's city.
            holder.addressText.text = ""
        } else {
            holder.nameText.text = station.address
            holder.addressText.text = station.city
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnClickStationListener(onClickStationListener: OnClickStationListener) {
        this.listener = onClickStationListener
    }
}
