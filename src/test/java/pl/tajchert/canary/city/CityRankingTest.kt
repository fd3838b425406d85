/*
 * Checks the city ranking tab from start to end. It reads the city list the local API serves and
 * sorts it by ranking position. It then opens MainActivity's city tab and compares each rendered
 * row with that list: order number, name, and PM10 and PM2.5 averages. Finally it clicks a row and
 * inspects the activity the click starts.
 */
package pl.tajchert.canary.city

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.activity.CityActivity
import pl.tajchert.canary.ui.activity.MainActivity

class CityRankingTest : Screens() {

    @Test
    fun rankingListsServedCitiesInRankOrderAndOpensOne() {
        // The expected values are fetched straight from the replacement API, so they follow
        // whatever the fixture holds. Sorting by rankingPosition gives the order the rows must
        // appear in.
        val served = Gson().fromJson(URL(api!!.url() + "cities/citiesSmall.json").readText(), ResponseCitiesAvg::class.java)
            .cities.sortedBy { it.rankingPosition }
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.action_city
        // The block gives null until every served city has a row, so a half-filled list is never
        // compared.
        val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerCityRanking)?.takeIf { it.childCount == served.size } }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        // Rows are numbered from 1, and both averages are rounded to whole numbers by %.0f, so
        // 23.6 is expected as 24.
        assertEquals(served.mapIndexed { i, c -> "${i + 1}. ${c.cityName} ${"%.0f".format(c.avgPm10)} ${"%.0f".format(c.avgPm25)}" },
            rows.map { "${it.text(R.id.textViewOrderId)} ${it.text(R.id.textViewCityName)} ${it.text(R.id.textViewPm10Value)} ${it.text(R.id.textViewPm25Value)}" })
        // The started activities are cleared so that the intent read below can only be the one
        // this click starts.
        shadowOf(main).clearNextStartedActivities()
        rows[1].findViewById<View>(R.id.cardForecast).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CityActivity::class.java.name, started.component!!.className)
        assertEquals(served[1].id, started.getStringExtra("cityId"))
    }
}
