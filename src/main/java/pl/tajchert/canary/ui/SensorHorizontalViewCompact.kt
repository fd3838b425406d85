/*
 * Shows one sensor reading as a compact row holding the sensor name, a percentage of its norm and
 * a colored progress bar. Construction inflates the layout, sizes the name column from a measured
 * sample label and reads the theme's selectable background. Callers must set the listener and the
 * selectable flag before setSensor, because setSensor reads both to decide whether the row is
 * clickable. setSensor fills in a missing limit and index on the passed object, so later calls
 * reuse those values. Readings older than six hours draw the bar in the old-data color.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.ThemeProvider
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.databinding.ItemSensorHorizontalCompactBinding

/**
 * KoinComponent makes the inject() delegate below available without a constructor parameter.
 */
class SensorHorizontalViewCompact(context: Context) : LinearLayout(context), KoinComponent {

    private var sensorHorizontalListener: SensorHorizontalListener? = null
    /**
     * Used only to pick the percentage text color for the three lowest levels.
     */
    private val themeProvider: ThemeProvider by inject()

    /**
     * Natural width of the sample label, applied to every sensor name so that rows line up.
     */
    internal var width = 0
    internal var height = 0
    internal var heightDetails = 0
    /**
     * Resource id of the theme's selectableItemBackground, or 0 when the attribute does not
     * resolve.
     */
    internal var backgroundResourceSelectable: Int = 0
    /**
     * The row becomes clickable only when this is true and a listener is set.
     */
    internal var backgroundSelectable = false

    private lateinit var binding: ItemSensorHorizontalCompactBinding

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val binding = ItemSensorHorizontalCompactBinding.inflate(LayoutInflater.from(context), this, true)
        this.binding = binding
        // Measure a sample sensor label to size the name column and row height
        val textView = TextView(context)
        textView.setText(QualityIndex.getName(69L), TextView.BufferType.SPANNABLE)
        textView.textSize = 16f
        // Both specs are UNSPECIFIED with size 0, so the measured size is the text's natural size.
        textView.measure(0, 0)
        width = textView.measuredWidth
        val verticalMargin = CommonTools.dpToPx(4f, context).toInt()
        // The row height is a 4dp margin plus one line of 16sp text.
        height = verticalMargin + textView.measuredHeight
        heightDetails = CommonTools.dpToPx(2f, context).toInt()
        setSelectableId(context)
    }

    private fun onSensorClicked(sensorSimple: SensorSimple, view: View) {
        sensorHorizontalListener?.onSensorSelected(sensorSimple)
    }

    private fun setSelectableId(context: Context) {
        val attrs = intArrayOf(R.attr.selectableItemBackground)
        val typedArray = context.obtainStyledAttributes(attrs)
        backgroundResourceSelectable = typedArray.getResourceId(0, 0)
        // The typed array must be recycled after its single read.
        typedArray.recycle()
    }

    fun setBackgroundSelectable(backgroundSelectable: Boolean) {
        this.backgroundSelectable = backgroundSelectable
    }

    fun setSensorHorizontalListener(sensorHorizontalListener: SensorHorizontalListener) {
        this.sensorHorizontalListener = sensorHorizontalListener
    }

    fun setSensor(sensorSimple: SensorSimple?) {

        // A null sensor, a missing type or a missing listener all leave the row inert with a
        // transparent background.
        if (sensorSimple == null || sensorSimple.typeId == null || sensorHorizontalListener == null) {
            binding.container.setOnClickListener(null)
            binding.container.isClickable = false
            binding.container.setBackgroundColor(Color.TRANSPARENT)
        } else if (backgroundSelectable) {
            binding.container.setBackgroundResource(backgroundResourceSelectable)
            binding.container.isClickable = true
            binding.container.setOnClickListener { view -> onSensorClicked(sensorSimple, view) }
        } else {
            binding.container.setOnClickListener(null)
            binding.container.isClickable = false
            binding.container.setBackgroundColor(Color.TRANSPARENT)
        }
        // The limit is stored as a percentage of the norm, for example value 30 against a norm
        // limit of 50 gives 60.0. It is computed only when absent, and it throws if no norm exists
        // for the type.
        if (sensorSimple != null && sensorSimple.value != null && sensorSimple.limit == null && sensorSimple.typeId != null) {
            val value = sensorSimple.value!!
            val qualityNorm = CanaryApp.findQualityNorm(sensorSimple.typeId!!)!!
            sensorSimple.limit = value / qualityNorm.limit * 100.0
        }
        // The level index is also cached on the object and the level kept for the bar below; this
        // throws if no level matches the type and value.
        var sensorQualityIndexLevel = sensorSimple?.sensorQualityIndex
        if (sensorSimple != null && sensorSimple.value != null && sensorSimple.index == null && sensorSimple.typeId != null) {
            val sensorQualityIndex = CommonTools.getQualityIndexLevel(sensorSimple.typeId!!, sensorSimple.value!!)!!
            sensorSimple.index = sensorQualityIndex.quality
            sensorQualityIndexLevel = sensorQualityIndex
        }
        // If any needed field is missing, all three views are hidden rather than left showing
        // stale values.
        if (sensorSimple == null || sensorSimple.value == null || sensorSimple.limit == null || sensorSimple.index == null) {
            binding.textViewPercentage.visibility = View.GONE
            binding.textViewSensor.visibility = View.GONE
            binding.viewProgress.visibility = View.GONE
        } else {
            binding.textViewPercentage.visibility = View.VISIBLE
            binding.textViewSensor.visibility = View.VISIBLE
            binding.viewProgress.visibility = View.VISIBLE
            binding.textViewSensor.setText(QualityIndex.getName(sensorSimple.typeId), TextView.BufferType.SPANNABLE)
            binding.textViewSensor.setWidth(width)
            // This is already known to be non-null from the outer condition.
            if (sensorSimple.index != null) {
                val value = sensorSimple.limit!!
                val sensorQualityIndex = sensorQualityIndexLevel!!
                val sensorQualityLevelColor = sensorQualityIndex.sensorLevelColor
                var progressBarColor = ContextCompat.getColor(binding.viewProgress.context, sensorQualityLevelColor)

                // Levels 0–2 get black text only in the NORMAL theme and white in the other
                // themes. All other levels always get white text.
                when(sensorQualityLevelColor) {
                    R.color.level_0, R.color.level_1, R.color.level_2 -> binding.textViewPercentage.setTextColor(when(themeProvider.getCurrentTheme()) {
                        CustomTheme.NORMAL -> Color.BLACK
                        CustomTheme.DARK_MODE_SYSTEM, CustomTheme.DAY_NIGH, CustomTheme.DARK_MODE_AMOLED -> Color.WHITE
                    })
                    else -> binding.textViewPercentage.setTextColor(Color.WHITE)
                }
                // A date of 0 or less is treated as unknown, so the level color is kept. For
                // example, a reading 7 hours old takes the old-data color.
                if (sensorSimple.date > 0) {
                    val dateOfCurrent = System.currentTimeMillis() - sensorSimple.date
                    if (dateOfCurrent > TimeUnit.HOURS.toMillis(6)) {
                        progressBarColor = ContextCompat.getColor(binding.viewProgress.context, R.color.old_data_horizontal_chart)
                    }
                }
                binding.viewProgress.setColor(progressBarColor)
                // The fill is the limit percentage, which exceeds 100 when the value is above the
                // norm.
                binding.viewProgress.setPercentageFilled(value)
                binding.viewProgress.isDrawingCacheEnabled = true
                binding.viewProgress.buildDrawingCache()
                // The value is rounded half up, so 59.5 is shown as "60%".
                val valueInt = Math.round(value).toInt()
                binding.textViewPercentage.text = "$valueInt%"
            }
        }
    }

}
