/*
 * Binds a ranked list of cities into RecyclerView cards that show the rank, the name, rounded PM10
 * and PM2.5 averages, the station count and a colour image per pollutant. The caller fills the
 * public cities list and must notify the adapter itself. onCreateViewHolder inflates a card,
 * ViewHolderStation looks up its views once, and onBindViewHolder fills them from the City at that
 * position. Tapping a card's forecast area starts CityActivity for that city.
 */
package pl.tajchert.canary.ui

import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg.City
import pl.tajchert.canary.ui.activity.CityActivity
import pl.tajchert.canary.ui.adapteritems.ViewHolderStationCompact

class AdapterCityRanking : RecyclerView.Adapter<AdapterCityRanking.ViewHolderStation>() {

    /**
     * Read by position on every bind and by getItemCount; this adapter sends no change
     * notifications, so the caller must notify after replacing or changing it.
     */
    var cities: ArrayList<City> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        val localInflater = LayoutInflater.from(parent.context)
        val childView = localInflater.inflate(R.layout.item_city_avg, parent, false)
        return ViewHolderStation(childView)
    }

    override fun getItemCount(): Int {
        return cities.size
    }

    /**
     * The city id is sent under the extra key cityId, using the clicked view's context to start
     * the activity.
     */
    private fun openCityActivity(city: City, view: View) {
        val intent = Intent(view.context, CityActivity::class.java)
        intent.putExtra("cityId", city.id)
        view.context.startActivity(intent)
    }

    interface OnClickCityListener {
    }

    inner class ViewHolderStation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var orderIdText: TextView = itemView.findViewById(R.id.textViewOrderId)
        var cityNameText: TextView = itemView.findViewById(R.id.textViewCityName)
        var pm10Text: TextView = itemView.findViewById(R.id.textViewPm10Value)
        var pm25Text: TextView = itemView.findViewById(R.id.textViewPm25Value)
        var stationNumberText: TextView = itemView.findViewById(R.id.textViewStationNumberValue)
        var forecastCard: CardView = itemView.findViewById(R.id.cardForecast)
        var pm10ColorImage: ImageView = itemView.findViewById(R.id.imageViewColorPm10)
        var pm25ColorImage: ImageView = itemView.findViewById(R.id.imageViewColorPm25)
    }

    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val city = cities.get(position)
        // The listener is set again on each bind, so a recycled card always opens the city it
        // currently shows.
        holder.forecastCard.setOnClickListener {
            openCityActivity(city, it)
        }
        // The rank is one-based: position 0 is shown as "1.".
        holder.orderIdText.text = "${position + 1}."
        // The name, PM10 and PM2.5 texts are written only when the city's value is non-null.
        city.cityName?.let {
            holder.cityNameText.text = it
        }
        city.avgPm10?.let {
            val pm10String = SpannableStringBuilder()
            // %.0f rounds to a whole number in the device locale, so 23.6 is shown as 24. It is
            // wrapped in a <b> tag and passed to toSpanned before being set as spannable text.
            val pollutionValueString = String.format(Locale.getDefault(), "%.0f", it)
            pm10String.append(
                    ViewHolderStationCompact.toSpanned("<b>$pollutionValueString</b>")
            )
            holder.pm10Text.setText(pm10String, TextView.BufferType.SPANNABLE)
        }
        city.avgPm25?.let {
            val pm25String = SpannableStringBuilder()
            val pollutionValueString = String.format(Locale.getDefault(), "%.0f", it)
            pm25String.append(
                    ViewHolderStationCompact.toSpanned("<b>$pollutionValueString</b>")
            )
            holder.pm25Text.setText(pm25String, TextView.BufferType.SPANNABLE)
        }

        // stationsNum is asserted non-null. intValueExact throws ArithmeticException when the
        // value has a nonzero fraction or doesn't fit an Int, so 3.0 works but 3.5 throws. The
        // count both picks the plural form and fills its placeholder.
        holder.stationNumberText.text = holder.stationNumberText.resources.getQuantityString(R.plurals.stations, city.stationsNum!!.toBigDecimal().intValueExact(), city.stationsNum!!.toBigDecimal().intValueExact())

        // A missing level shows the offline background. Otherwise the level's
        // sensorLevelCityDrawable is used as the drawable resource id.
        if(city.currentLevelPm10 != null) {
            holder.pm10ColorImage.setImageDrawable(ContextCompat.getDrawable(holder.pm10ColorImage.context, city.currentLevelPm10!!.sensorLevelCityDrawable))
        } else {
            holder.pm10ColorImage.setImageDrawable(ContextCompat.getDrawable(holder.pm10ColorImage.context, R.drawable.air_quality_background_offline))
        }

        if(city.currentLevelPm25 != null) {
            holder.pm25ColorImage.setImageDrawable(ContextCompat.getDrawable(holder.pm25ColorImage.context, city.currentLevelPm25!!.sensorLevelCityDrawable))
        } else {
            holder.pm25ColorImage.setImageDrawable(ContextCompat.getDrawable(holder.pm25ColorImage.context, R.drawable.air_quality_background_offline))
        }
    }
}
