/*
 * Binds a station to a compact card: one row per supported sensor with complete data, an optional
 * reading time, the data provider's name, and the address and city. Clicking the card posts
 * EventClickStation with the bound station on the default EventBus. Because RecyclerView reuses
 * holders, bindStation clears the sensor rows and resets the visibility of the views it manages on
 * every call. showDistance is called separately and is the only method that writes the distance
 * label.
 */
package pl.tajchert.canary.ui.adapteritems

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventClickStation
import pl.tajchert.canary.databinding.ItemStationReadCompactBinding
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.SensorHorizontalViewCompact

class ViewHolderStationCompact constructor(private val binding: ItemStationReadCompactBinding) : RecyclerView.ViewHolder(binding.root), DataViewHolder {
    /**
     * Last station set by bind; stays null if the item had none.
     */
    private var station: Station? = null


    companion object {
        private val TAG: String = ViewHolderStationCompact::class.java.simpleName

        /**
         * Uses the flag-taking Html.fromHtml on API 24 and above and the single-argument form on
         * older versions.
         */
        fun toSpanned(html: String): Spanned {
            val result: Spanned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                result = Html.fromHtml(html)
            }
            return result
        }
    }

    private fun postStationClick(station: Station, view: View) {
        EventBus.getDefault().post(EventClickStation(station))
    }

    fun bindStation(station: Station) {
        // The listener is replaced on each bind, so a click always posts the station bound most
        // recently.
        binding.cardViewTop.setOnClickListener {
            postStationClick(station, it)
        }
        // Clears rows from the station this holder showed before; without it, sensor rows from
        // earlier binds would pile up.
        binding.sensorLinear.removeAllViews()
        // No supported sensors shows the no-data label and hides the time; supported sensors that
        // are all incomplete add no rows and still hide the no-data label.
        if (CommonTools.filterSupportedSensors(station.sensors).isEmpty()) {
            binding.textViewNoData.visibility = View.VISIBLE
            binding.textViewTime.visibility = View.GONE
        } else {
            binding.textViewNoData.visibility = View.GONE
            var latestSensorData: Long = 0
            for (sensor in CommonTools.filterSupportedSensors(station.sensors)) {
                // Only sensors with typeId, value, index and limit all set get a row or count
                // toward the latest reading time.
                if (sensor.typeId != null && sensor.value != null && sensor.index != null && sensor.limit != null) {
                    val newView = SensorHorizontalViewCompact(binding.sensorLinear.context)
                    newView.setSensor(sensor)
                    newView.setBackgroundSelectable(false)
                    binding.sensorLinear.addView(newView)
                    if (sensor.date > latestSensorData) {
                        latestSensorData = sensor.date
                    }
                }
            }
            // Hidden first so a time left over from an earlier station never shows when the
            // condition below fails.
            binding.textViewTime.visibility = View.GONE
            // "time_card" counts as on when unset; a latest time of 0 means no complete sensor had
            // a positive date.
            if (CanaryApp.sharedPreferences.getBoolean("time_card", true) && latestSensorData > 0) {
                val date = Date()
                date.time = latestSensorData
                val cal = Calendar.getInstance()
                cal.time = date
                if (station.isGIOS) {
                    // Round the reading time to the nearest quarter hour
                    val timeRound = cal.get(Calendar.MINUTE).rem(15)
                    // For example, minute 22 gives remainder 7 and a shift of -7, showing :15;
                    // minute 53 gives remainder 8 and a shift of +7, and Calendar.add carries the
                    // result into the next hour at :00.
                    val timeDiff = if (timeRound < 8) -timeRound else 15 - timeRound
                    cal.add(Calendar.MINUTE, timeDiff)
                }
                binding.textViewTime.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.time)
                binding.textViewTime.visibility = View.VISIBLE
            }
        }

        // The provider checks run in a fixed order and the first flag that is true picks the
        // label; an empty source hides the label.
        if (station.source.isNotEmpty()) {
            binding.textViewOwner.visibility = View.GONE
            if (station.isGIOS) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.gios_name)
            } else if (station.isLookO2) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.looko2_name)
            } else if (station.isSyngeos) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.syngeos_name)
            } else if (station.isPerfectAir) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.perfectair_name)
            } else if (station.isAirly) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.airly_name)
            } else if (station.isSmogtok) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.smogtok_name)
            } else if (station.isLuftdaten) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.luftdaten_name)
            } else if (station.isBleBox) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.blebox)
            } else if (station.isBeskid) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.beskid)
            } else if (station.isSignomix) {
                binding.textViewOwner.visibility = View.VISIBLE
                binding.textViewOwner.text = binding.textViewOwner.context.getString(R.string.signomix)
            } else {
                // A source that matches none of the known providers is shown as its raw text.
                if ("" != station.source) {
                    binding.textViewOwner.visibility = View.VISIBLE
                    binding.textViewOwner.text = station.source
                }
            }
        } else {
            binding.textViewOwner.visibility = View.GONE
        }


        binding.textViewName.visibility = View.VISIBLE
        binding.textViewAddress.visibility = View.VISIBLE
        // The name view shows the street address and the address view shows the city.
        binding.textViewName.text = station.address
        binding.textViewAddress.text = station.city
    }

    /**
     * The cast throws ClassCastException for any other item type; a null station skips the rebind,
     * leaving the earlier content in place.
     */
    fun bind(position: Int, adapterItem: AdapterItem, context: Context) {
        val item = adapterItem as StationItemRecycler
        station = item.getStation()
        if (station != null) {
            bindStation(station!!)
        }
    }

    /**
     * Shows the value in metres, for example "350 m"; bind never sets this view's visibility.
     */
    fun showDistance(distance: Long) {
        binding.textViewDistance.visibility = View.VISIBLE
        binding.textViewDistance.text = "$distance m"
    }

    /**
     * Attach and detach only write debug log lines.
     */
    override fun attachView(view: View) {
        Log.d(TAG, "onViewAttached: ")
    }

    override fun detachView(view: View) {
        Log.d(TAG, "onViewDetached: ")
    }
}
