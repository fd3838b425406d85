/*
 * Turns chart axis values, read as epoch milliseconds, into time labels. By default it uses HH:mm
 * in English, or a format the caller gives. It can round each time to the nearest quarter hour,
 * and any failure gives a fixed placeholder label.
 */
package pl.tajchert.canary.ui

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CustomAxisValueFormatter(private val roundMinutes: Boolean, format: SimpleDateFormat?): ValueFormatter() {
    /**
     * One Date is reused by every call on this instance.
     */
    private val date = Date()
    private val dateFormat: DateFormat = format ?: SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private fun formatTime(time: Long): String {
        try {
            date.time = time
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date

            if(roundMinutes) {
                // Round to the nearest quarter of an hour
                val rest = calendar.get(Calendar.MINUTE).rem(15)
                // A rest of 0 to 7 minutes rounds down and 8 to 14 rounds up. E.g. 10:07 becomes
                // 10:00, and 10:53 (rest 8) becomes 11:00.
                val timeToAdd = if(rest < 8) {
                    -rest
                } else {
                    15-rest
                }
                calendar.add(Calendar.MINUTE, timeToAdd)
            }
            return dateFormat.format(calendar.time)
        } catch (e: Exception) {
        }
        return "xx"
    }

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return formatTime(value.toLong())
    }

    override fun getFormattedValue(value: Float): String {
        return formatTime(value.toLong())
    }
}
