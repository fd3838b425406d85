/*
 * Renders one sensor row: the quality-index name, a ProgressBarSimple filled to the sensor's limit
 * percentage, a rounded percentage label and, when showDetails is on, the reading in µg/m³. The
 * constructor measures a sample label once, which fixes the label width and row height, and it
 * resolves the theme's selectable background. setSensor applies a SensorSimple and reads
 * showDetails, backgroundSelectable and the listener at call time, so these must be set before it
 * is called. A click reaches SensorHorizontalListener.onSensorSelected only when the row was made
 * clickable.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.databinding.ItemSensorHorizontalBinding
import pl.tajchert.canary.ui.adapteritems.ViewHolderStationCompact
import java.util.Locale
import java.util.concurrent.TimeUnit

class SensorHorizontalView(context: Context) : LinearLayout(context) {
    internal var width: Int = 0
    internal var height: Int = 0
    private var sensorHorizontalListener: SensorHorizontalListener? = null
    private val binding: ItemSensorHorizontalBinding
    var showDetails: Boolean = false
    private var selectableBackgroundRes: Int = 0
    var backgroundSelectable: Boolean = false
    private var gap: Int = 0

    init {
        val inflater = LayoutInflater.from(getContext())
        binding = ItemSensorHorizontalBinding.inflate(inflater, this, true)
        measureItem(context)
    }

    // Measures a sample label to size every row the same way
    private fun measureItem(context: Context) {
        val textView = TextView(context)
        textView.setText(QualityIndex.getName(69L), TextView.BufferType.SPANNABLE)
        textView.textSize = 16f
        // measure(0, 0) passes UNSPECIFIED specs, so the label reports its natural size at 16sp.
        // The row height adds 4dp of padding to that, and the gap is 2dp.
        textView.measure(0, 0)
        width = textView.measuredWidth
        height = textView.measuredHeight + CommonTools.dpToPx(SENSOR_HIGH_PADDING, context).toInt()
        gap = CommonTools.dpToPx(GAP, context).toInt()
        setSelectableId(context)
    }

    private fun onItemClick(simple: SensorSimple, view: View) {
        if (sensorHorizontalListener != null) {
            sensorHorizontalListener!!.onSensorSelected(simple)
        }
    }

    private fun setSelectableId(context: Context) {
        val attrs = intArrayOf(R.attr.selectableItemBackground)
        // Resolves the theme's selectableItemBackground to a resource id, which is 0 when the
        // theme lacks it. The TypedArray must be recycled after reading.
        val typedArray = context.obtainStyledAttributes(attrs)
        selectableBackgroundRes = typedArray.getResourceId(0, 0)
        typedArray.recycle()
    }

    fun setSensorHorizontalListener(sensorHorizontalListener: SensorHorizontalListener) {
        this.sensorHorizontalListener = sensorHorizontalListener
    }

    fun setSensor(sensor: SensorSimple?) {
        // The row is clickable only when the sensor has a typeId, a listener is set and
        // backgroundSelectable is true. Every other case clears the click listener and background,
        // so no earlier sensor's handler stays attached.
        if (sensor?.typeId == null || sensorHorizontalListener == null) {
            binding.container.setOnClickListener(null)
            binding.container.isClickable = false
            binding.container.setBackgroundColor(0)
        } else {
            if (backgroundSelectable) {
                binding.container.setBackgroundResource(selectableBackgroundRes)
                binding.container.isClickable = true
                binding.container.setOnClickListener { v -> onItemClick(sensor, v) }
            } else {
                binding.container.setOnClickListener(null)
                binding.container.setBackgroundColor(0)
                binding.container.isClickable = false
            }
        }
        // Without a value, limit and index, the readings and the bar are hidden. Otherwise,
        // textViewValue is shown only in details mode.
        if (sensor?.value == null || sensor.limit == null || sensor.index == null) {
            binding.textViewValue.visibility = View.GONE
            binding.textViewPercentage.visibility = View.GONE

            binding.textViewSensor.visibility = View.GONE
            binding.viewProgress.visibility = View.GONE
        } else {
            binding.textViewPercentage.visibility = View.VISIBLE
            binding.textViewSensor.visibility = View.VISIBLE
            binding.viewProgress.visibility = View.VISIBLE
            binding.textViewSensor.setText(QualityIndex.getName(sensor.typeId), TextView.BufferType.SPANNABLE)
            binding.textViewSensor.width = width

            val params = binding.container.layoutParams as LayoutParams
            // Details mode makes the row gap pixels taller than the measured label height.
            if (showDetails) {
                params.height = height + gap
            } else {
                params.height = height
            }
            if (sensor.index != null) {
                // limit serves both as the bar's fill percentage and as the percentage label
                // below.
                val percent = sensor.limit!!
                var color = ContextCompat.getColor(binding.viewProgress.context, sensor.sensorQualityIndex!!.sensorLevelColor)
                // Readings older than six hours switch to the old-data color, and a date of 0 or
                // less skips the check. For example, a reading taken seven hours ago gets
                // old_data_horizontal_chart instead of its level color.
                if (sensor.date > 0 && System.currentTimeMillis() - sensor.date > TimeUnit.HOURS.toMillis(6)) {
                    color = ContextCompat.getColor(binding.viewProgress.context, R.color.old_data_horizontal_chart)
                }
                binding.viewProgress.setColor(color)
                binding.viewProgress.setPercentageFilled(percent)

                binding.viewProgress.isDrawingCacheEnabled = true
                binding.viewProgress.buildDrawingCache()
                if (showDetails) {
                    binding.textViewValue.visibility = View.VISIBLE
                    val ssb = SpannableStringBuilder()
                    // One decimal in the device locale: for example, 12.34 becomes a bold 12.3
                    // followed by the µg/m³ unit with a superscript 3.
                    val valueFormatted = String.format(Locale.getDefault(), "%.1f", sensor.value)
                    ssb.append(ViewHolderStationCompact.toSpanned("<b>$valueFormatted</b>"))
                    ssb.append(" ")
                    ssb.append(ViewHolderStationCompact.toSpanned("\u00B5g/m<sup><small>3</small></sup>"))
                    binding.textViewValue.setText(ssb, TextView.BufferType.SPANNABLE)
                } else {
                    binding.textViewValue.visibility = View.GONE
                }
                // Rounded to a whole percent, so 87.6 shows as 88%.
                val text = Math.round(percent).toInt().toString() + "%"
                binding.textViewPercentage.text = text
            }
        }
        invalidate()
    }

    companion object {
        private const val SENSOR_HIGH_PADDING = 4f
        private const val GAP = 2f
    }
}
