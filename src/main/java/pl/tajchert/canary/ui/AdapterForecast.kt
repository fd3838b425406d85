/*
 * Shows one row per forecast substance, each with three dated day columns whose images Picasso
 * loads asynchronously into CommonImageTarget instances. create() fills the substances list.
 * onBindViewHolder then chooses between the max and avg day lists, sets the substance label and
 * wires the click handlers. The avg and max toggles rebind the same holder through bindDays, which
 * also sets day click listeners that log to analytics and post EventClickForecast on the default
 * EventBus. The last row also shows a link that posts EventClickEkoPrognoza.
 */
package pl.tajchert.canary.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventClickEkoPrognoza
import pl.tajchert.canary.data.events.EventClickForecast
import pl.tajchert.canary.data.local.ForecastDay
import pl.tajchert.canary.data.local.ForecastSubstance
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.data.QualityIndex
import java.util.Calendar

class AdapterForecast : RecyclerView.Adapter<AdapterForecast.ViewHolderStation>(), KoinComponent {
    /**
     * Koin's inject() is lazy, and every call to this provider is inside a click listener, so it
     * is first resolved on the first tap.
     */
    private val analyticsProvider: AnalyticsProvider by inject()

    /**
     * getItemCount and onBindViewHolder both read this list, so any code that changes it must
     * notify the adapter itself.
     */
    val substances: ArrayList<ForecastSubstance> = ArrayList()

    companion object {
        fun create(): AdapterForecast {
            val adapterForecast = AdapterForecast()
            // The list is filled once from ForecastSubstance.forecast, and the adapter is
            // notified before it is returned.
            adapterForecast.substances.addAll(ForecastSubstance.forecast)

            adapterForecast.notifyDataSetChanged()

            return adapterForecast
        }
    }

    // Fills the three day columns; only applies when exactly three days are given
    private fun bindDays(holder: ViewHolderStation, forecastDays: ArrayList<ForecastDay>?) {
        // With any other count the method sets nothing, so a recycled holder keeps the labels,
        // images and click listeners from its previous binding.
        if (forecastDays == null || forecastDays.size != 3) {
            return
        }

        val dayOne = forecastDays[0]
        val dayTwo = forecastDays[1]
        val dayThree = forecastDays[2]

        // The label is day.month with no zero padding, and Calendar.MONTH starts at zero, so 5
        // March gives 5 and 2 + 1, which shows as "5.3".
        holder.dayOneView.text = "${dayOne.calendar.get(Calendar.DAY_OF_MONTH)}.${dayOne.calendar.get(Calendar.MONTH) + 1}"
        holder.dayTwoView.text = "${dayTwo.calendar.get(Calendar.DAY_OF_MONTH)}.${dayTwo.calendar.get(Calendar.MONTH) + 1}"
        holder.dayThreeView.text = "${dayThree.calendar.get(Calendar.DAY_OF_MONTH)}.${dayThree.calendar.get(Calendar.MONTH) + 1}"

        // The target is stored on the view because Picasso keeps only a weak reference to a
        // Target, so this strong reference keeps the load alive until it finishes.
        holder.dayOneImage.target = CommonImageTarget("ForecastFragment", "setForecastContent", dayOne.url, holder.dayOneImage)
        holder.dayTwoImage.target = CommonImageTarget("ForecastFragment", "setForecastContent", dayTwo.url, holder.dayTwoImage)
        holder.dayThreeImage.target = CommonImageTarget("ForecastFragment", "setForecastContent", dayThree.url, holder.dayThreeImage)
        // The HIGH, NORMAL and LOW priorities let Picasso fetch earlier days before later ones.
        // The !! holds because each target was assigned just above.
        Picasso.get().load(dayOne.url).priority(Picasso.Priority.HIGH).placeholder(R.drawable.placeholder_loading).error(R.drawable.placeholder_error).into(holder.dayOneImage.target!!)
        Picasso.get().load(dayTwo.url).priority(Picasso.Priority.NORMAL).placeholder(R.drawable.placeholder_loading).error(R.drawable.placeholder_error).into(holder.dayTwoImage.target!!)
        Picasso.get().load(dayThree.url).priority(Picasso.Priority.LOW).placeholder(R.drawable.placeholder_loading).error(R.drawable.placeholder_error).into(holder.dayThreeImage.target!!)

        // Each listener captures its own day, so a tap logs that day's number as the string "1" to
        // "3" and posts that day's data. A later bind with three days replaces these listeners.
        holder.dayOneLayout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("day", "1")
            analyticsProvider.logEventFirebase("forecast_open_day", bundle)
            EventBus.getDefault().post(EventClickForecast(dayOne))
        }
        holder.dayTwoLayout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("day", "2")
            analyticsProvider.logEventFirebase("forecast_open_day", bundle)
            EventBus.getDefault().post(EventClickForecast(dayTwo))
        }
        holder.dayThreeLayout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("day", "3")
            analyticsProvider.logEventFirebase("forecast_open_day", bundle)
            EventBus.getDefault().post(EventClickForecast(dayThree))
        }
    }

    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val forecast = substances[position]

        // Holders are recycled across positions, so the else branch must hide the link again on
        // rows other than the last.
        if (position == itemCount - 1) {
            holder.ekoprognozaView.visibility = View.VISIBLE
            holder.ekoprognozaView.text = holder.ekoprognozaView.context.getString(R.string.forecast_ekoprognoza)
            holder.ekoprognozaView.setOnClickListener {
                EventBus.getDefault().post(EventClickEkoPrognoza())
            }
        } else {
            holder.ekoprognozaView.visibility = View.GONE
        }

        // Max is the default, shown with the max toggle in bold. The typefaces are reset on every
        // bind so that a recycled holder does not keep the bold avg state from an earlier tap.
        var forecastDaysContent: ArrayList<ForecastDay>? = forecast.forecastDaysMax
        holder.maxView.setTypeface(null, Typeface.BOLD)
        holder.avgView.setTypeface(null, Typeface.NORMAL)

        // The AQI01 row uses the average days and hides both toggles and the separator, so that
        // row offers no max/avg switch.
        if ("AQI01" == forecast.substance) {
            forecastDaysContent = forecast.forecastDaysAvg
            holder.maxView.visibility = View.GONE
            holder.avgView.visibility = View.GONE
            holder.separatorView.visibility = View.GONE
        } else {
            holder.maxView.visibility = View.VISIBLE
            holder.avgView.visibility = View.VISIBLE
            holder.separatorView.visibility = View.VISIBLE
        }

        bindDays(holder, forecastDaysContent)

        holder.substanceView.visibility = View.VISIBLE
        // Each known substance code maps to a label through a fixed id passed to
        // QualityIndex.getName. An unknown code makes the label INVISIBLE, which keeps its space
        // in the layout, unlike GONE.
        if ("AQI01" == forecast.substance) {
            holder.substanceView.text = holder.substanceView.context.getString(R.string.air_quality_index)
        } else if ("CO" == forecast.substance) {
            holder.substanceView.text = QualityIndex.getName(8)
        } else if ("NO2" == forecast.substance) {
            holder.substanceView.text = QualityIndex.getName(6)
        } else if ("O3" == forecast.substance) {
            holder.substanceView.text = QualityIndex.getName(5)
        } else if ("P10" == forecast.substance) {
            holder.substanceView.text = QualityIndex.getName(3)
        } else if ("P25" == forecast.substance) {
            holder.substanceView.text = QualityIndex.getName(69)
        } else if ("SO2" == forecast.substance) {
            holder.substanceView.text = QualityIndex.getName(1)
        } else {
            holder.substanceView.visibility = View.INVISIBLE
        }

        // The toggles rebind the days in place without notifying the adapter, so when the holder
        // is bound again, for example after scrolling away, it returns to max. On the AQI01 row
        // these listeners are still set, but their views are GONE.
        holder.avgView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "avg")
            analyticsProvider.logEventFirebase("forecast_type_change", bundle)
            bindDays(holder, forecast.forecastDaysAvg)
            holder.maxView.setTypeface(null, Typeface.NORMAL)
            holder.avgView.setTypeface(null, Typeface.BOLD)
        }
        holder.maxView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "max")
            analyticsProvider.logEventFirebase("forecast_type_change", bundle)
            bindDays(holder, forecast.forecastDaysMax)
            holder.maxView.setTypeface(null, Typeface.BOLD)
            holder.avgView.setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_forecast_substance, parent, false)
        return ViewHolderStation(itemView)
    }

    override fun getItemCount(): Int {
        return substances.size
    }

    /**
     * All row views are looked up once when the holder is created, so each bind and each toggle
     * tap reuses the same references instead of searching the view tree again.
     */
    inner class ViewHolderStation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val substanceView: TextView = itemView.findViewById(R.id.textViewSubstance)

        val dayOneView: TextView = itemView.findViewById(R.id.textViewDayOne)
        val dayTwoView: TextView = itemView.findViewById(R.id.textViewDayTwo)
        val dayThreeView: TextView = itemView.findViewById(R.id.textViewDayThree)

        val dayOneImage: SquareImageView = itemView.findViewById(R.id.imageViewDayOne)
        val dayTwoImage: SquareImageView = itemView.findViewById(R.id.imageViewDayTwo)
        val dayThreeImage: SquareImageView = itemView.findViewById(R.id.imageViewDayThree)

        val avgView: TextView = itemView.findViewById(R.id.textViewAvg)
        val maxView: TextView = itemView.findViewById(R.id.textViewMax)
        val separatorView: TextView = itemView.findViewById(R.id.textViewSeparator)
        val ekoprognozaView: TextView = itemView.findViewById(R.id.textViewEkoprognoza)

        val dayOneLayout: LinearLayout = itemView.findViewById(R.id.linearDayOne)
        val dayTwoLayout: LinearLayout = itemView.findViewById(R.id.linearDayTwo)
        val dayThreeLayout: LinearLayout = itemView.findViewById(R.id.linearDayThree)
    }
}
