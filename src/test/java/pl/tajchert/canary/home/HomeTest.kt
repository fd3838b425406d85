/*
 * Tests the Home tab's card list against local servers. Each test sets a location, favourites or
 * preferences first, then launches MainActivity through home(). Items fill in as loads finish, so
 * the test polls the adapter's items with until. row() forces a very tall layout so that any item
 * has a view holder, and texts() flattens a row's text for assertions. The last tests drive the
 * adapter, EventBus and the fragment's removal directly.
 */
package pl.tajchert.canary.home

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventRefreshHiddenStations
import pl.tajchert.canary.data.events.EventRefreshMap
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.ui.AdapterMain
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.MainHomeFragment
import pl.tajchert.canary.ui.adapteritems.CardConsiderSupportingItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardEnabledItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardHowItWorksItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardMessageItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardNearbyCombined
import pl.tajchert.canary.ui.adapteritems.StationItemRecycler
import pl.tajchert.canary.ui.adapteritems.TextItemRecycler

/** The Home tab of MainActivity, over the replacement servers' stations (stations.json) and messages (messages.json). */
class HomeTest : Screens() {

    /** Waits for [condition] (loads over the local servers are slow on a busy machine). */
    private fun <T> until(condition: () -> T?): T = waitFor(30_000, condition)

    /**
     * Resolves T from the app's global Koin container, the same one the activity uses.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * Every test that needs a position sets it through the app's LocationProvider before launching
     * or while running.
     */
    private fun at(lat: Double, lon: Double) =
        koin<LocationProvider>().setLocation(Location("test").apply { latitude = lat; longitude = lon }, true)

    /** Starts MainActivity past the intro, as a returning user, and gives its Home fragment. */
    private fun home(prefs: SharedPreferences.Editor.() -> Unit = {}): MainHomeFragment {
        // commit writes synchronously, so the preferences are on disk before the activity is
        // launched.
        koin<SharedPreferences>().edit().apply(prefs).commit()
        val activity = launch(MainActivity::class.java)
        // The Home fragment is found by its "stations" tag once MainActivity has added it.
        return until { activity.supportFragmentManager.findFragmentByTag("stations") as MainHomeFragment }
    }

    private val MainHomeFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val MainHomeFragment.items get() = (list.adapter as AdapterMain).items

    /** Lays every row out (a tall list) and gives the row view of the first item matching [match]. */
    private fun MainHomeFragment.row(match: (Any) -> Boolean): View {
        // The index is -1 when nothing matches, which makes the !! below fail the test.
        val position = items.indexOfFirst(match)
        // Exact specs of 1080 by 30000 px make the list tall enough that every row is laid out, so
        // off-screen items also get a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 30000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Walks the tree depth-first. A TextView gives its text, a ViewGroup gives its children's
     * texts in child order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun favouritesShownNearestFirst() {
        // This location is nearer station 421 than 401, so the two favourites must come out with
        // 421 first.
        at(52.2200, 21.0050)
        koin<RepositoryFavoritesStations>().addToFavoriteLocal(401)
        koin<RepositoryFavoritesStations>().addToFavoriteLocal(421)
        val home = home()
        // The block gives null until both favourite rows are present.
        val ids = until { home.items.filterIsInstance<StationItemRecycler>().map { it.getStation()!!.id }.takeIf { it.size == 2 } }
        assertEquals(listOf(421L, 401L), ids)
        assertTrue(texts(home.row { it is StationItemRecycler && it.getStation()!!.id == 401L }).contains("al. Krasińskiego"))
    }

    @Test
    fun nearbyCardAveragesStationsAroundLocation() {
        // Half way between stations 401 (GIOS) and 403 (LookO2) in Kraków; 404 is Airly, off by default.
        at((50.057678 + 50.052012) / 2, (19.926189 + 19.944083) / 2)
        val home = home()
        val card = until { home.items.filterIsInstance<CardNearbyCombined>().firstOrNull() }
        assertEquals(listOf(401L, 403L), card.stations.map { it.id }.sorted())
        // The expected value is the mean of the two stations' fixture readings: (82.1 + 64.0) / 2
        // = 73.05, accepted within 0.2.
        assertEquals((82.1 + 64.0) / 2, card.avgPm25, 0.2)
        // (128.4 + 96.2) / 2 = 112.3, again within 0.2.
        assertEquals((128.4 + 96.2) / 2, card.avgPm10, 0.2)
        val shown = texts(home.row { it is CardNearbyCombined })
        // The subtitle string is formatted with the station count of 2 and must appear among the
        // card's texts.
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.card_nearby_subtitle, 2)))
    }

    @Test
    fun closestStationCardWhenCombinedCardOff() {
        at(52.2200, 21.0050)
        // The nearby_combined_card preference is switched off before launch, so the nearest
        // station must appear as its own row.
        val home = home { putBoolean("nearby_combined_card", false) }
        val closest = until { home.items.filterIsInstance<StationItemRecycler>().firstOrNull { it.isNearest() } }
        assertEquals(421L, closest.getStation()!!.id)
        val header = home.items.indexOfFirst { it is TextItemRecycler && it.getText() == home.getString(R.string.list_closest) }
        // The nearest station's row must sit directly after the closest header.
        assertEquals(header + 1, home.items.indexOf(closest))
        assertEquals(listOf(home.getString(R.string.list_closest)), texts(home.row { it === home.items[header] }))
        assertTrue(texts(home.row { it === closest }).contains("al. Niepodległości"))
    }

    @Test
    fun messageCardClickedIsRememberedAndGoneAfterRefresh() {
        val home = home()
        fun messageIds() = home.items.filterIsInstance<CardMessageItemRecycler>().map { it.messageAws.id }.sorted()
        // 101 and 102 target everybody (102 has no link); 103 is for Airly users, 105 and 106 for nobody.
        assertEquals(listOf(101L, 102L, 104L), until { messageIds().takeIf { it.size == 3 } })
        val card = home.row { it is CardMessageItemRecycler && it.messageAws.id == 101L }
        assertEquals("Nowe źródło danych", card.findViewById<TextView>(R.id.messageTextViewTitle).text.toString())
        assertEquals(View.GONE, home.row { it is CardMessageItemRecycler && it.messageAws.id == 102L }
            .findViewById<View>(R.id.messageButtonUrlMessage).visibility)
        // Clicking this button must mark 101 as clicked and remove its card, leaving 102 and 104.
        card.findViewById<View>(R.id.messageButtonAdd).performClick()
        until { messageIds() == listOf(102L, 104L) }
        assertTrue(koin<RepositoryMessages>().checkClicked(101))
        // A forced refresh loads the messages again, and 101 must stay filtered out because its
        // click was stored.
        home.refresh(true)
        until { messageIds() == listOf(102L, 104L) }
    }

    @Test
    fun dismissedPromoCardsStayDismissed() {
        val home = home()
        until { home.items.any { it is CardHowItWorksItemRecycler } }
        home.row { it is CardHowItWorksItemRecycler }.findViewById<View>(R.id.buttonCancel).performClick()
        until { home.items.none { it is CardHowItWorksItemRecycler } }
        home.refresh(true)
        // Without favourites and before the messages arrive, the next promo card is the support card.
        until { home.items.any { it is CardConsiderSupportingItemRecycler } }
        assertFalse(home.items.any { it is CardHowItWorksItemRecycler })
        home.row { it is CardConsiderSupportingItemRecycler }.findViewById<View>(R.id.buttonCancel).performClick()
        until { home.items.none { it is CardConsiderSupportingItemRecycler } }
        home.refresh(true)
        until { home.items.any { it is CardMessageItemRecycler } }
        // After both promo cards are dismissed and a refresh has loaded the messages, neither
        // promo card may return.
        assertFalse(home.items.any { it is CardConsiderSupportingItemRecycler || it is CardHowItWorksItemRecycler })
    }

    @Test
    fun removedCardsAreNotifiedWhereTheyStand() {
        val adapter = AdapterMain(RuntimeEnvironment.getApplication())
        adapter.items.addAll(listOf(CardEnabledItemRecycler(), TextItemRecycler("a"), CardEnabledItemRecycler()))
        // The rows a list shows, kept by the adapter's notifications alone.
        val shown = ArrayList(adapter.items)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = repeat(itemCount) { shown.removeAt(positionStart) }
        })
        adapter.removeEnabledCards()
        assertEquals(adapter.items, shown)
    }

    @Test
    fun noInternetShowsSnackbar() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With a null active network, the connectivity check reports no connection before
        // MainActivity starts.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val home = home()
        until { texts(home.requireActivity().window.decorView).contains(home.getString(R.string.error_no_internet)) }
        // While offline, the list has no items at all.
        assertTrue(home.items.isEmpty())
    }

    @Test
    fun hiddenStationsRefreshLeavesPendingMapRefresh() {
        val home = home()
        until { home.items.isNotEmpty() }
        // Both events are posted sticky. Afterwards the hidden-stations event must be gone while
        // the map refresh event is still held.
        EventBus.getDefault().postSticky(EventRefreshMap(true))
        EventBus.getDefault().postSticky(EventRefreshHiddenStations(emptyList()))
        assertNull(EventBus.getDefault().getStickyEvent(EventRefreshHiddenStations::class.java))
        assertNotNull(EventBus.getDefault().getStickyEvent(EventRefreshMap::class.java))
    }

    @Test
    fun locationRefreshArrivingAfterTheTabIsGoneIsDropped() {
        val home = home()
        until { home.items.isNotEmpty() }
        // A major location update from another thread posts its refresh to the main thread; the tab is removed before it runs.
        Thread { at(50.0614, 19.9366) }.apply { start(); join() }
        // commitNow removes the fragment at once, before the main looper has run the refresh
        // posted by the other thread.
        home.parentFragmentManager.beginTransaction().remove(home).commitNow()
        // Running the pending main-thread work delivers the refresh after removal. It must be
        // dropped, and the fragment must have no view.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(home.view)
    }
}
