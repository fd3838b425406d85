/*
 * A RecyclerView adapter that lists sensors by display name and marks the selected one as bold
 * with the theme's primary text color, while every other row is normal weight with the secondary
 * color. Callers fill sensorItems and set selectedSensor directly, then notify the adapter
 * themselves. One shared click listener is attached to each row when its view is created, so it
 * must be set before rows are first built.
 */
package pl.tajchert.canary.ui

import android.app.Activity
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.repository.data.QualityIndex

class AdapterSensorChart(private val activity: Activity, var selectedSensor: SensorSimple?) :
    RecyclerView.Adapter<AdapterSensorChart.ViewHolderStation>() {

    /**
     * Filled by the caller; the adapter never calls notify on its own, so any change here needs a
     * notify from the caller.
     */
    val sensorItems = arrayListOf<SensorSimple>()
    private var onItemClickListener: View.OnClickListener? = null

    /**
     * Both branches set typeface and color because holders are recycled; without the reset a row
     * reused from the selected position would stay bold.
     */
    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val sensorSimple = sensorItems[position]
        // Matching uses equals on SensorSimple, and a null selection leaves every row in the
        // normal style.
        if (selectedSensor != null && sensorSimple == selectedSensor) {
            holder.nameView.setTypeface(null, Typeface.BOLD)
            holder.nameView.textSize = 13f
            val typedValue = TypedValue()
            val theme = activity.theme
            theme.resolveAttribute(R.attr.text_primary, typedValue, true)
            // The resolved data is used as a raw color int, so the attribute has to resolve to a
            // plain color value.
            val color = typedValue.data
            holder.nameView.setTextColor(color)
        } else {
            holder.nameView.setTypeface(null, Typeface.NORMAL)
            holder.nameView.textSize = 13f
            val typedValue = TypedValue()
            val theme = activity.theme
            theme.resolveAttribute(R.attr.text_secondary, typedValue, true)
            val color = typedValue.data
            holder.nameView.setTextColor(color)
        }
        holder.nameView.setText(QualityIndex.getName(sensorSimple.typeId), TextView.BufferType.SPANNABLE)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sensor_chart, parent, false)
        // The listener is only attached here, so setting a new one later does not reach rows that
        // already exist.
        onItemClickListener?.let {
            view.setOnClickListener(it)
        }
        return ViewHolderStation(view)
    }

    fun setOnItemClickListener(onItemClickListener: View.OnClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return sensorItems.size
    }

    inner class ViewHolderStation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.textViewName)
        /**
         * Casting itemView means item_sensor_chart's root has to be a RelativeLayout, or the
         * holder constructor throws.
         */
        private val rootLayout: RelativeLayout = itemView as RelativeLayout
    }
}
