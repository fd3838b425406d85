/*
 * A RecyclerView adapter that shows one card per substance, with its name, intro, description, a
 * link that opens its wiki page, and its PL and WHO exposure limits. On each bind it asks the
 * repository for both limit lists and picks the norm whose type equals the sensor's idParam. It
 * formats each norm as a bold limit value, the unit µg/m³ and an averaging period. The analytics
 * provider comes from Koin and is used only when the link is tapped.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pl.tajchert.canary.R
import pl.tajchert.canary.data.local.SensorInfo
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.LimitStandard
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityNorm
import pl.tajchert.canary.ui.adapteritems.ViewHolderStationCompact

class AdapterSensorInfo(private val context: Context, private val repository: RepositoryBaseData) :
    RecyclerView.Adapter<AdapterSensorInfo.ViewHolderStation>(), KoinComponent {
    /**
     * A lazy Koin delegate, so the provider is resolved on first use, which is the first link tap.
     */
    private val analyticsProvider by inject<AnalyticsProvider>()
    private var items = arrayListOf<SensorInfo>()


    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val sensor = items[position]
        holder.introView.text = sensor.intro
        holder.restView.text = sensor.description
        holder.titleView.setText(QualityIndex.getName(sensor.idParam), TextView.BufferType.SPANNABLE)
        // Set again on every bind so a recycled row opens the URL of the sensor it now shows.
        holder.websiteView.setOnClickListener { v -> openWikipediaPage(sensor, v) }

        // Both lists are fetched again on every bind.
        val limitsPl = repository.getLimits(LimitStandard.PL)
        val limitsWho = repository.getLimits(LimitStandard.WHO)

        var limitPl: QualityNorm? = null
        var limitWho: QualityNorm? = null
        // The loop does not stop early, so if several norms share the type, the last one wins.
        limitsPl.forEach{ qualityNorm ->
            if (qualityNorm.type == sensor.idParam) {
                limitPl = qualityNorm
            }
        }

        limitsWho.forEach{ qualityNorm ->
            if (qualityNorm.type == sensor.idParam) {
                limitWho = qualityNorm
            }
        }

        val plText = SpannableStringBuilder()
        // Each standard must hold a norm for every idParam shown; if none matches, the !! throws
        // during binding.
        plText.append(ViewHolderStationCompact.toSpanned("<b>" + limitPl!!.limit + "</b>"))
        plText.append(" ")
        plText.append(ViewHolderStationCompact.toSpanned("µg/m<sup><small>3</small></sup> ("))
        // The period is chosen by hours. For example, a limit of 50 over 24 hours reads "50 µg/m³
        // (24h)". A value of 8760 hours reads as one year using the localized year string. Any
        // other count is shown in hours.
        if (limitPl!!.hours <= 24) {
            plText.append(limitPl!!.hours.toString() + "h)")
        } else if (limitPl!!.hours == 8760L) {
            plText.append("1 " + context.getString(R.string.year) + ")")
        } else {
            plText.append(limitPl!!.hours.toString() + "h)")
        }
        holder.limitPlView.setText(plText, TextView.BufferType.SPANNABLE)


        val whoText = SpannableStringBuilder()
        // Built the same way as the PL text, but from the WHO norm.
        whoText.append(ViewHolderStationCompact.toSpanned("<b>" + limitWho!!.limit + "</b>"))
        whoText.append(" ")
        whoText.append(ViewHolderStationCompact.toSpanned("µg/m<sup><small>3</small></sup> ("))
        if (limitWho!!.hours <= 24) {
            whoText.append(limitWho!!.hours.toString() + "h)")
        } else if (limitWho!!.hours == 8760L) {
            whoText.append("1 " + context.getString(R.string.year) + ")")
        } else {
            whoText.append(limitWho!!.hours.toString() + "h)")
        }
        holder.limitWhoView.setText(whoText, TextView.BufferType.SPANNABLE)
    }

    /**
     * The event is logged before the view intent starts.
     */
    private fun openWikipediaPage(sensorInfo: SensorInfo, v: View) {
        analyticsProvider.logEventFirebase("substance_open_wikipedia", null)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sensorInfo.wikiUrl)))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sensor_info, parent, false)
        return ViewHolderStation(view)
    }

    /**
     * Stores the caller's list as it is, without copying it or notifying the adapter, so the
     * caller must trigger a refresh.
     */
    fun setItems(items: ArrayList<SensorInfo>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolderStation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textViewTitle)
        val restView: TextView = itemView.findViewById(R.id.textViewRest)
        val introView: TextView = itemView.findViewById(R.id.textView)
        val websiteView: TextView = itemView.findViewById(R.id.website)
        val limitPlView: TextView = itemView.findViewById(R.id.limitsPLContent)
        val limitWhoView: TextView = itemView.findViewById(R.id.limitsWHOContent)

    }
}
