/*
 * Formats chart axis values, read as epoch milliseconds, into 24-hour HH:mm labels in the device
 * time zone, optionally rounded to the nearest quarter hour first.
 */
package pl.tajchert.canary.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HourAxisValueFormatter implements IAxisValueFormatter {

    private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    /**
     * Reused for every call instead of allocating a new Date per label.
     */
    private Date date = new Date();
    private boolean roundToQuarters = false;

    public HourAxisValueFormatter(boolean isGios){
        roundToQuarters = isGios;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return formatTime((long) value);
    }

    private String formatTime(long timeMillis) {
        // Returned as is if anything below throws.
        String timeFormatted = "xx";
        try {
            date.setTime(timeMillis);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int minutesDiff;

            if(roundToQuarters) {
                // Rounds to the nearest quarter: 10:37 gives 7 and becomes 10:30, 10:38 gives 8
                // and becomes 10:45, and 10:53 moves across the hour to 11:00.
                minutesDiff = calendar.get(Calendar.MINUTE) % 15;
                if (minutesDiff < 8) {
                    calendar.add(Calendar.MINUTE, -minutesDiff);
                } else {
                    calendar.add(Calendar.MINUTE, 15 - minutesDiff);
                }
            }

            timeFormatted = timeFormat.format(calendar.getTime());
        } catch (Exception e) {
            //keep the placeholder text
        }
        return timeFormatted;
    }
}
