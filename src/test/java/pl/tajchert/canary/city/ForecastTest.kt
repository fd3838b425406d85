package pl.tajchert.canary.city

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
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
        val pm25 = grid.getChildAt(1)
        assertEquals("${today.get(Calendar.DAY_OF_MONTH)}.${today.get(Calendar.MONTH) + 1}", pm25.findViewById<TextView>(R.id.textViewDayOne).text)
        waitFor { picassoBatch(); pm25.findViewById<ImageView>(R.id.imageViewDayOne).drawable is BitmapDrawable }

        pm25.findViewById<View>(R.id.linearDayOne).performClick()
        val started = shadowOf(host).nextStartedActivity
        val day = started.getParcelableExtra<ForecastDay>("forecast")!!
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today.time)
        assertEquals(api!!.url() + "smogecast/ekoprognoza/PL${date}P25_12U.jpg", day.url)
        val details = launch(ForecastDetailsActivity::class.java, started)
        val image = waitFor { picassoBatch(); details.findViewById<ImageView>(R.id.imageMap).drawable as? BitmapDrawable }
        assertEquals(300, image.bitmap.width)
    }
}
