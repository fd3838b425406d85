/*
 * Checks that the StationsFragment station list follows the favourites repository and the location
 * provider. The test hosts the fragment by hand inside MessageActivity. Both tests first block
 * until the base data arrives, since the rows need the quality indexes. They then seed the
 * location and a favourite through the Koin singletons before the fragment exists. Rows arrive
 * asynchronously, so the adapter is polled with waitFor. The first test swaps the favourites and
 * posts the sticky refresh event. The second empties the list and recreates the activity, to check
 * that the restored fragment loads the favourites again.
 */
package pl.tajchert.canary.home

import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import pl.tajchert.canary.R
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.main.Screens
import pl.tajchert.canary.ui.AdapterMain
import pl.tajchert.canary.ui.activity.MessageActivity
import pl.tajchert.canary.ui.activity.StationsFragment
import pl.tajchert.canary.ui.adapteritems.StationItemRecycler

/** The older home list (StationsFragment), which nothing starts: hosted in an activity of the app, over the AWS replacement. */
class OldHomeTest : Screens() {

    @Test
    fun favouritesAndNearestFromAwsFollowTheRepository() {
        // The quality indexes that the station rows read, as MainActivity loads them before its tabs.
        GlobalContext.get().get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        // The same Location goes to the provider and to getInstance below, so the fragment's
        // nearest lookup and the provider start from one point.
        val location = Location("test").apply { latitude = 52.2200; longitude = 21.0050 }
        GlobalContext.get().get<LocationProvider>().setLocation(location, true)
        val favourites = GlobalContext.get().get<RepositoryFavoritesStations>()
        // Seeded before the fragment is created, so its first load already includes 401.
        favourites.addToFavoriteLocal(401)

        val activity = launch(MessageActivity::class.java)
        val fragment = StationsFragment.getInstance(location)
        // commitNow attaches the fragment synchronously, so requireView below already has a view
        // to search.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as AdapterMain
        // Station id to "nearest" flag of the station rows.
        fun rows() = adapter.items.filterIsInstance<StationItemRecycler>().associate { it.getStation()!!.id to it.isNearest() }

        // Favourite 401 (Kraków) and the nearest station to the location, 421 (Warsaw).
        waitFor(30_000) { rows() == mapOf(421L to true, 401L to false) }

        // As the station screen does: 421 made a favourite, 401 dropped, then the refresh event.
        favourites.addToFavoriteLocal(421)
        // The repository is changed before the event is posted, so the reload that the event
        // triggers reads the new favourites.
        favourites.removeFavoriteLocal(401)
        // Posted sticky, so a subscriber that registers after the post still receives it.
        EventBus.getDefault().postSticky(EventRefreshFavouritesStations())
        // 421 is listed (as the favourite, or as the nearest when a lookup started before the change ends last), 401 is gone.
        waitFor(30_000) { rows().keys == setOf(421L) }
    }

    @Test
    fun recreatedWithAnEmptySavedListLoadsTheFavourites() {
        // Base data is loaded first here too, because the restored list builds station rows that
        // need it.
        GlobalContext.get().get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val location = Location("test").apply { latitude = 52.2200; longitude = 21.0050 }
        GlobalContext.get().get<RepositoryFavoritesStations>().addToFavoriteLocal(401)
        val controller = Robolectric.buildActivity(MessageActivity::class.java).setup()
        val first = StationsFragment.getInstance(location)
        // The tag is the only handle on the fragment after recreation, because the fragment
        // manager restores a new instance in place of this one.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, first, "old").commitNow()
        // Saved while the list is empty (nothing has arrived yet), then the activity is recreated.
        (first.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as AdapterMain).items.clear()
        // Recreation saves the fragment's state while the adapter is empty, then rebuilds the
        // activity and restores the fragment from that state.
        controller.recreate()
        val fragment = controller.get().supportFragmentManager.findFragmentByTag("old")!!
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as AdapterMain
        // Passes only when the restored fragment loads favourite 401 itself, since the saved list
        // it was given is empty.
        waitFor(30_000) { adapter.items.filterIsInstance<StationItemRecycler>().any { it.getStation()!!.id == 401L } }
        // This controller is built directly rather than through launch, so the base class never
        // tracks it; it is torn down here.
        controller.pause().stop().destroy()
    }
}
