/*
 * Lists stations in a RecyclerView, each row showing city, address, sensor names, data source and
 * distance from the last stored location. Callers fill the public stations list and notify the
 * adapter. The constructor flag sets what a tap does. In favourites mode it opens a dialog that
 * adds or removes the station in RepositoryFavoritesStations, posts
 * EventRefreshFavouritesStations, logs analytics and rebinds every row. Otherwise it hands the
 * station back to the hosting activity as its result and finishes that activity.
 */
package pl.tajchert.canary.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.data.QualityIndex
import java.util.Locale

/**
 * The activity supplies strings, hosts the dialogs and receives the picked station, while
 * favouritesMode is read on every bind to choose the tap behaviour.
 */
class AdapterStations(
    private val activity: Activity,
    private var favouritesMode: Boolean
) : RecyclerView.Adapter<AdapterStations.ViewHolderStation>(), KoinComponent {

    /**
     * onBindViewHolder indexes this list directly by adapter position, so any change to it must be
     * followed by a notify call.
     */
    val stations = ArrayList<Station>()
    /**
     * Koin resolves these three lazily on first access, so their definitions must be registered
     * before the first bind or dialog.
     */
    private val locationProvider: LocationProvider by inject()
    private val favorites: RepositoryFavoritesStations by inject()
    private val analytics: AnalyticsProvider by inject()

    /**
     * The !! requires the row layout to contain the star view. The star marks a followed station,
     * and a tap offers to unfollow it.
     */
    private fun bindFollowed(holder: ViewHolderStation, station: Station) {
        holder.starView!!.visibility = View.VISIBLE
        holder.container.setOnClickListener {
            showRemoveDialog(station)
        }
    }

    /**
     * Same precondition as bindFollowed, but the star is hidden and a tap offers to follow
     * instead.
     */
    private fun bindNotFollowed(holder: ViewHolderStation, station: Station) {
        holder.starView!!.visibility = View.GONE
        holder.container.setOnClickListener {
            showAddDialog(station)
        }
    }

    /**
     * Rows are recycled, so each bind resets text, visibility and the click listener rather than
     * relying on what the view held before.
     */
    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val station = stations[position]
        // With an address, the city goes to the name view and the address below it. Without one,
        // the city (blank too) is set and the address cleared.
        if (station.address != null && station.address!!.isNotBlank()) {
            holder.name.setTextFuture(PrecomputedTextCompat.getTextFuture(station.city, TextViewCompat.getTextMetricsParams(holder.name), null))
            holder.address.setTextFuture(PrecomputedTextCompat.getTextFuture(station.address, TextViewCompat.getTextMetricsParams(holder.address), null))
        } else {
            holder.name.setTextFuture(PrecomputedTextCompat.getTextFuture(station.city, TextViewCompat.getTextMetricsParams(holder.name), null))
            holder.address.setTextFuture(PrecomputedTextCompat.getTextFuture("", TextViewCompat.getTextMetricsParams(holder.address), null))
        }
        // Sensor names are joined with ", " and blank names are skipped. For example, names A,
        // blank and B build "A, B, " and trim to "A, B". If every name is blank, the view goes
        // INVISIBLE, which keeps its layout space.
        if (station.sensors.isNotEmpty()) {
            holder.sensors.visibility = View.VISIBLE
            var sensors = ""
            for (sensor in station.sensors) {
                val sensorString = QualityIndex.getName(sensor.typeId).toString()
                if (!sensorString.isBlank()) {
                    sensors += "$sensorString, "
                }
            }
            if (sensors.isNotEmpty()) {
                // Drops the trailing two-character separator left by the loop.
                sensors = sensors.substring(0, sensors.length - 2)
                holder.sensors.setTextFuture(PrecomputedTextCompat.getTextFuture(sensors, TextViewCompat.getTextMetricsParams(holder.sensors), null))
            } else {
                holder.sensors.visibility = View.INVISIBLE
            }
        } else {
            holder.sensors.visibility = View.INVISIBLE
        }
        // Hides the star up front so a recycled row never keeps a star from an earlier station.
        // Only followed stations in favourites mode show it again.
        if (holder.starView != null) {
            holder.starView.visibility = View.GONE
        }
        // If the layout lacks a star view and the station is not followed, no click listener is
        // set in this bind.
        if (favouritesMode) {
            if (favorites.isFavorite(station.id)) {
                bindFollowed(holder, station)
            } else {
                if (holder.starView != null) {
                    bindNotFollowed(holder, station)
                }
            }
        } else {
            // Picking mode: tapping a station hands it back to the calling activity
            holder.container.setOnClickListener { returnStation(station) }
        }
        // The first true source flag, in this order, picks a localized label. If none is set, the
        // raw station.source text is shown.
        if (station.isLookO2) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_looko2), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isGIOS) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_gios), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isAirly) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_Airly), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isSyngeos) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_Syngeos), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isPerfectAir) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_PerfectAir), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isSmogtok) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_Smogtok), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isLuftdaten) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_Luftdaten), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isBeskid) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_Beskid), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isBleBox) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_BleBox), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else if (station.isSignomix) {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    activity.getString(R.string.source_Signomix), TextViewCompat.getTextMetricsParams(holder.source), null
                )
            )
        } else {
            holder.source.setTextFuture(
                PrecomputedTextCompat.getTextFuture(station.source, TextViewCompat.getTextMetricsParams(holder.source), null)
            )
        }
        // The distanceTo result is divided by 1000 and formatted to one decimal in the default
        // locale. For example, 2345 becomes "2.3km", or "2,3km" where a comma is the decimal sign.
        if (station.location != null) {
            val distance =
                locationProvider.lastLocationStored.distanceTo(station.location!!) / 1000
            val distanceHuman = String.format(Locale.getDefault(), "%.1f", distance)
            val distanceKm = "${distanceHuman}km"
            holder.distance.setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                    distanceKm,
                    TextViewCompat.getTextMetricsParams(holder.distance),
                    null
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_station, parent, false)
        return ViewHolderStation(view)
    }

    override fun getItemCount(): Int {
        return stations.size
    }

    /**
     * The item root must be a RelativeLayout or the cast throws. starView is nullable because
     * findViewById returns null when the inflated layout lacks that id.
     */
    inner class ViewHolderStation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout = itemView as RelativeLayout
        val name: AppCompatTextView = itemView.findViewById(R.id.textViewName)
        val address: AppCompatTextView = itemView.findViewById(R.id.textViewAddress)
        val distance: AppCompatTextView = itemView.findViewById(R.id.textViewDistance)
        val sensors: AppCompatTextView = itemView.findViewById(R.id.textViewSensors)
        val source: AppCompatTextView = itemView.findViewById(R.id.textViewSource)
        val starView: ImageView? = itemView.findViewById(R.id.imageViewStar)
    }

    /**
     * The caller reads the picked station from the "selected_station" extra of a RESULT_OK intent,
     * which is delivered once the activity finishes.
     */
    private fun returnStation(station: Station) {
        val data = Intent().apply { putExtra("selected_station", station) }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * Confirming logs the station's source and distance, then removes the favourite and posts the
     * refresh event. notifyDataSetChanged then rebinds every row so the star and click handler
     * switch. The !! requires the station to have a location.
     */
    private fun showRemoveDialog(station: Station) {
        MaterialDialog(activity).show {
            message(R.string.remove_station)
            positiveButton(R.string.remove) {
                val distance = locationProvider.lastLocationStored.distanceTo(station.location!!)
                val bundle = Bundle().apply {
                    putString("screen", "station_list")
                    putString("source", station.source)
                    putFloat("distance", distance)
                }
                analytics.logEventFirebase("station_remove", bundle)
                analytics.logEventGoogle(
                    "station", "station_remove", "station_list", null
                )
                favorites.removeFavoriteLocal(station.id)
                EventBus.getDefault().post(EventRefreshFavouritesStations())
                notifyDataSetChanged()
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Mirrors showRemoveDialog, except the favourite is stored, the event posted and the rows
     * rebound before the distance is computed and logged.
     */
    private fun showAddDialog(station: Station) {
        MaterialDialog(activity).show {
            message(R.string.add_station)
            positiveButton(R.string.add) {
                favorites.addToFavoriteLocal(station.id)
                EventBus.getDefault().post(EventRefreshFavouritesStations())
                notifyDataSetChanged()
                val distance = locationProvider.lastLocationStored.distanceTo(station.location!!)
                val bundle = Bundle().apply {
                    putString("screen", "station_list")
                    putString("source", station.source)
                    putFloat("distance", distance)
                }
                analytics.logEventFirebase("station_add", bundle)
                analytics.logEventGoogle(
                    "station", "station_add", "station_list", null
                )
            }
            negativeButton(R.string.cancel)
        }
    }

}
