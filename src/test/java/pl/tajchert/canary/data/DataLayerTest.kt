/*
 * Exercises the repositories as the app's Koin container resolves them. It covers base-data
 * loading and persistence, reuse of the station list from memory, nearest-station filtering by
 * favourites, and the Station source check. It also covers the stored theme and remembered message
 * clicks. Tests that touch stations first block on the base data, as the app's startup does.
 */
package pl.tajchert.canary.data

import android.content.SharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryBaseDataImpl
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.data.repository.RepositoryMessagesImpl
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.data.repository.ThemeProvider
import pl.tajchert.canary.data.repository.ThemeProviderImpl
import pl.tajchert.canary.data.repository.LimitStandard

/** The data layer as the app's Koin graph builds it, against the HTTP API replacement. */
class DataLayerTest : AppTest() {

    /**
     * T is resolved from the app's global Koin container, so each call asks the same container the
     * app uses.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @Test
    fun baseDataLoadsAndIsStoredForTheNextStart() {
        val baseData = get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        assertTrue(baseData.indexes.isNotEmpty())
        assertTrue(get<RepositoryBaseData>().isReady)
        // A new repository, as after a restart, takes the stored copy.
        val restarted = RepositoryBaseDataImpl()
        assertFalse(restarted.isReady)
        assertEquals(baseData.indexes.size, restarted.baseDataObservable.blockingFirst().indexes.size)
        // The WHO limits must have as many entries as the normsWho list loaded first. This shows
        // the stored copy keeps the limits as well as the indexes.
        assertEquals(baseData.normsWho.size, restarted.getLimits(LimitStandard.WHO).size)
    }

    @Test
    fun stationListIsServedFromMemoryAfterTheFirstLoad() {
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val stations = get<RepositoryStations>()
        val all = stations.getAllStations().blockingFirst()
        assertTrue(all.any { it.id == 401L })
        // The second call is served from memory: the same station objects.
        assertTrue(stations.getAllStations().blockingFirst().first() === all.first())
    }

    @Test
    fun nearestStationsKeepToFavouritesWhenAskedAndNoneNearbyFailAsNoData() {
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val stations = get<RepositoryStations>()
        // Only 404 is a favourite, so the favourites filter must skip the nearer non-favourite
        // stations.
        get<RepositoryFavoritesStations>().addToFavoriteLocal(404)
        // At station 401, the nearest favourite is 404, although 401 and 403 are nearer.
        val nearest = stations.getNearestStations(50.057678, 19.926189, getOnlyFavourites = true, filterOnlySelectedSources = false, filterFresh = false)
        assertEquals(listOf(404L), nearest.blockingFirst().map { it.id })
        // No station lies within 2 km of this spot: the average fails as no data, not with a null.
        assertThrows(NoSuchElementException::class.java) { stations.getNearbyAvgData(50.5, 20.5, false).blockingFirst() }
    }

    @Test
    fun signomixIsAKnownSource() {
        // Signomix must be among the recognised source names, while an unrecognised string such as
        // Other reports unknown.
        assertFalse(Station(source = "Signomix").isUnknown())
        assertTrue(Station(source = "Other").isUnknown())
    }

    @Test
    fun themeIsStoredAndDayNightResolvesToAConcreteTheme() {
        get<ThemeProvider>().setCurrentTheme(CustomTheme.DAY_NIGH)
        // A new ThemeProviderImpl reads back the stored DAY_NIGH value. It must resolve it to
        // NORMAL or DARK_MODE_AMOLED, never to DAY_NIGH itself.
        val resolved = ThemeProviderImpl(get()).getCurrentTheme()
        assertTrue(resolved == CustomTheme.NORMAL || resolved == CustomTheme.DARK_MODE_AMOLED)
    }

    @Test
    fun clickedMessagesAreRememberedAcrossARestart() {
        get<RepositoryMessages>().setClicked(101)
        // The block gives false until the message_clicked key is stored. Only then is a new
        // repository built that reads it back.
        waitFor { get<SharedPreferences>().contains("message_clicked") }
        val restarted = RepositoryMessagesImpl()
        assertTrue(restarted.checkClicked(101))
        assertFalse(restarted.checkClicked(102))
    }
}
