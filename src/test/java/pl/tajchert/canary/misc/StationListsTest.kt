/*
 * Tests the station lists: the add-station screen and its search, the data-source switch that
 * filters it, and the hidden-stations list. Searches load asynchronously, so screens are read only
 * after waitFor sees the list filled and the progress bar gone. Lists are laid out by hand before
 * a row is read. A tap on a row opens a MaterialDialog, whose positive button confirms the choice.
 * Results are then checked in the Koin-provided repositories and shared preferences.
 */
package pl.tajchert.canary.misc

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.ui.AdapterStations
import pl.tajchert.canary.ui.activity.AddStationActivity
import pl.tajchert.canary.ui.activity.DataSourcesActivity
import pl.tajchert.canary.ui.hidden.ActivityHiddenStations

/** Data sources, the add-station search and the hidden stations list, over the replacement API's 12 stations. */
class StationListsTest : AppTest() {

    /**
     * Fetches a dependency from Koin's global container by the reified type, so call sites name
     * only the type.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** The add-station screen as the main screen's button opens it, once its first (blank) search has loaded. */
    private fun openAddStation(): Pair<AddStationActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(AddStationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both a non-empty list and a hidden progress bar, so the first search has
        // finished and not merely started.
        waitFor { list.adapter!!.itemCount > 0 && activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        return activity to list
    }

    /**
     * Reads the adapter's own station list; the cast holds only for lists backed by
     * AdapterStations.
     */
    private val RecyclerView.stations get() = (adapter as AdapterStations).stations

    /** Lays the list out (the main looper does not run frames by itself) and returns row [position]. */
    private fun RecyclerView.row(position: Int): View {
        // Exact bounds of 1080 by 4000 px: a row outside them gets no view holder, and the !!
        // below then fails.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickPositive() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Runs the work that the button's listener posted, so the repository change is done before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dataSourceSwitchedOffDropsItsStations() {
        // Before the switch, GIOS stations are among the results of the blank search.
        assertTrue(openAddStation().second.stations.any { it.isGIOS })
        val sources = Robolectric.buildActivity(DataSourcesActivity::class.java).setup().get()
        // Tapping the GIOS row turns use_gios from its default true to false and posts a sticky
        // EventRefreshMap, which stays on the bus for a later subscriber.
        sources.findViewById<View>(R.id.giosSourceLayout).performClick()
        assertFalse(koin<SharedPreferences>().getBoolean("use_gios", true))
        assertNotNull(EventBus.getDefault().getStickyEvent(EventRefreshMap::class.java))
        // A fresh add-station screen loads with the filter applied: no GIOS station is left, while
        // the LookO2 ones remain.
        val stations = openAddStation().second.stations
        assertTrue(stations.none { it.isGIOS })
        assertTrue(stations.any { it.isLookO2 })
    }

    @Test
    fun searchFindsFoldedNameAndAddsIt() {
        val (activity, list) = openAddStation()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        val search = activity.findViewById<MaterialSearchView>(R.id.search_view)
        assertEquals(View.VISIBLE, search.visibility)
        ((search as ViewGroup).getChildAt(0) as EditText).setText("krasinskiego")
        waitFor { list.stations.size == 1 && activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(401L, list.stations[0].id)
        val row = list.row(0)
        assertEquals("al. Krasińskiego", row.findViewById<TextView>(R.id.textViewAddress).text.toString())
        // Tapping the row asks whether to add the station. Confirming makes it a favourite, and
        // the rebound row shows its star.
        row.performClick()
        clickPositive()
        assertTrue(koin<RepositoryFavoritesStations>().isFavorite(401L))
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.imageViewStar).visibility)
        // The same row bound again to a station with neither city nor address shows neither.
        val holder = list.getChildViewHolder(list.row(0)) as AdapterStations.ViewHolderStation
        // Appending a station that has only an id gives position 1, which is then bound into the
        // holder already showing row 0.
        list.stations.add(Station(id = 1L))
        (list.adapter as AdapterStations).onBindViewHolder(holder, 1)
        assertEquals(listOf("", ""), listOf(holder.name.text.toString(), holder.address.text.toString()))
    }

    @Test
    fun searchTextSurvivesRecreate() {
        val controller = Robolectric.buildActivity(AddStationActivity::class.java).setup()
        controller.get().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        ((controller.get().findViewById<ViewGroup>(R.id.search_view)).getChildAt(0) as EditText).setText("wroclaw")
        // recreate() destroys the activity and builds it again from its saved state. The query
        // must survive and run again, giving the two stations in Wrocław.
        controller.recreate()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.stations.size == 2 && controller.get().findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertTrue(list.stations.all { it.city == "Wrocław" })
    }

    @Test
    fun hiddenStationIsUnhidden() {
        val hidden = koin<RepositoryHiddenStations>()
        // The hidden repository is filled directly before the screen opens, so the list starts
        // with this one station at row 0.
        hidden.addStation(Station(city = "Kraków", source = "GIOS", address = "ul. Bujaka", id = 402L))
        val activity = Robolectric.buildActivity(ActivityHiddenStations::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewStationsHidden)
        val row = list.row(0)
        assertEquals("ul. Bujaka", row.findViewById<TextView>(R.id.textViewAddress).text.toString())
        assertEquals("GIOS", row.findViewById<TextView>(R.id.textViewSource).text.toString())
        // Tapping the row and confirming unhides the station; it leaves both the repository and
        // the adapter, which ends empty.
        row.performClick()
        clickPositive()
        assertFalse(hidden.isStationHidden(402L))
        assertEquals(0, list.adapter!!.itemCount)
    }
}
