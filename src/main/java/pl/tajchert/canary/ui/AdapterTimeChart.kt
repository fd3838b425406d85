/*
 * Lists chart time spans as text labels and highlights the one equal to timeSpan. The highlighted
 * label is bold in the theme's primary text colour, and the others are normal weight in the
 * secondary colour. Set onItemClickListener before the rows are created, because it is attached
 * only when a row is built. A change to timeSpan appears only once the rows are bound again.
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
import pl.tajchert.canary.data.local.ChartTimeSpan

class AdapterTimeChart(private val activity: Activity, var timeSpan: ChartTimeSpan?) :
    RecyclerView.Adapter<AdapterTimeChart.ViewHolderStation>() {

    var onItemClickListener: View.OnClickListener? = null
    val items = ArrayList<ChartTimeSpan>()

    override fun onBindViewHolder(holder: ViewHolderStation, position: Int) {
        val item = items[position]
        // Both branches set typeface, size and colour, so a recycled row never keeps the highlight
        // of the item it showed before.
        if(item == timeSpan) {
            holder.nameView.setTypeface(null, Typeface.BOLD)
            holder.nameView.textSize = 13f
            val typedValue = TypedValue()
            val theme = activity.getTheme()
            // With resolveRefs true, a reference chain is followed and data holds the final colour
            // value.
            theme.resolveAttribute(R.attr.text_primary, typedValue, true)
            holder.nameView.setTextColor(typedValue.data)
        } else {
            holder.nameView.setTypeface(null, Typeface.NORMAL)
            holder.nameView.textSize = 13f
            val typedValue = TypedValue()
            val theme = activity.getTheme()
            theme.resolveAttribute(R.attr.text_secondary, typedValue, true)
            holder.nameView.setTextColor(typedValue.data)
        }
        holder.nameView.text = item.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStation {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sensor_chart, parent, false)
        // A listener set after rows exist never reaches those rows.
        onItemClickListener?.let {
            view.setOnClickListener(it)
        }
        return ViewHolderStation(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolderStation(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val container: RelativeLayout = itemView as RelativeLayout
        val nameView: TextView = itemView.findViewById(R.id.textViewName)
    }
}
