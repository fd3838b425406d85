/*
 * Hosts ForecastFragment in a plain AppCompatActivity and checks the second grid item's date label
 * and image. It then follows a click into ForecastDetailsActivity. The expected image URL is
 * rebuilt from today's date in yyyyMMdd form. The details screen's image matrix is checked to fit
 * the loaded bitmap, not the placeholder. Picasso delivers images through the paused main looper,
 * so each poll first advances that looper's clock with picassoBatch.
 */
package pl.tajchert.canary.city

import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.R
import pl.tajchert.canary.data.local.ForecastDay
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.activity.ForecastDetailsActivity
import pl.tajchert.canary.ui.activity.ForecastFragment

class ForecastTest : Screens() {

    /** Picasso hands loaded images over in batches 200 ms apart (of the paused clock). */
    private fun picassoBatch() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))

    @Test
    fun gridBuildsTodaysUrlsAndADayOpensItsImage() {
        // The platform creates the manifest's providers; Robolectric does not (Picasso.get() needs its provider)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Nothing in the app shows ForecastFragment: a plain activity hosts it
        val today = Calendar.getInstance()
        val host = launch(AppCompatActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ForecastFragment()).commitNow()
        val grid = waitFor { host.findViewById<RecyclerView>(R.id.recyclerForecast)?.takeIf { it.childCount > 1 } }
        // Child 1 is the PM2.5 row, which is why the URL checked below ends in P25.
        val pm25 = grid.getChildAt(1)
        // The label is day.month with no leading zeros. Calendar months start at 0, hence the +1,
        // so 5 March shows as 5.3.
        assertEquals("${today.get(Calendar.DAY_OF_MONTH)}.${today.get(Calendar.MONTH) + 1}", pm25.findViewById<TextView>(R.id.textViewDayOne).text)
        waitFor { picassoBatch(); pm25.findViewById<ImageView>(R.id.imageViewDayOne).drawable is BitmapDrawable }

        pm25.findViewById<View>(R.id.linearDayOne).performClick()
        val started = shadowOf(host).nextStartedActivity
        val day = started.getParcelableExtra<ForecastDay>("forecast")!!
        // The same Calendar instance as the label is used, so both take one date even if the test
        // runs across midnight.
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today.time)
        assertEquals(api!!.url() + "smogecast/ekoprognoza/PL${date}P25_12U.jpg", day.url)
        // The details screen loads the map over the network, as when it is not in Picasso's memory yet.
        Picasso.get().invalidate(day.url)
        val details = launch(ForecastDetailsActivity::class.java, started)
        val map = details.findViewById<ImageView>(R.id.imageMap)
        // The block gives null until the drawable is a loaded bitmap rather than the placeholder.
        val image = waitFor { picassoBatch(); map.drawable as? BitmapDrawable }
        // A width of 300 shows that the fixture image was drawn.
        assertEquals(300, image.bitmap.width)
        // The zoom is fitted to the loaded map (centred in the view), not to the placeholder.
        val shown = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()).also { map.imageMatrix.mapRect(it) }
        assertEquals(map.width / 2f, shown.centerX(), 1f)
        assertEquals(map.height / 2f, shown.centerY(), 1f)
        // Fitting scales the image until one side fills the view, so at least one of width or
        // height must match within a pixel. The other side may be smaller.
        assertTrue(shown.toString(), abs(shown.width() - map.width) < 1f || abs(shown.height() - map.height) < 1f)
    }
}
