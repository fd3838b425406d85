package pl.tajchert.canary.data

import android.content.SharedPreferences
import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.instance.SingleInstanceFactory
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.common.TextSearchTools
import pl.tajchert.canary.data.local.CustomTheme
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryBaseDataImpl
import pl.tajchert.canary.data.repository.RepositoryCities
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.data.repository.RepositoryMessagesImpl
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.data.repository.ThemeProvider
import pl.tajchert.canary.data.repository.ThemeProviderImpl
import pl.tajchert.canary.data.repository.LimitStandard
import pl.tajchert.canary.data.repository.NormStandard

/** The data layer as the app's Koin graph builds it, against the HTTP API replacement. */
class DataLayerTest : AppTest() {

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private fun location(lat: Double, lng: Double) = Location("test").apply { latitude = lat; longitude = lng }

    @OptIn(KoinInternalApi::class)
    @Test
    fun appStartsAndEverySingleResolves() {
        val koin = GlobalContext.get()
        val singles = koin.instanceRegistry.instances.values.filterIsInstance<SingleInstanceFactory<*>>()
        assertTrue(singles.size >= 15)
        singles.forEach { koin.get<Any>(it.beanDefinition.primaryType, it.beanDefinition.qualifier, null) }
    }

    @Test
    fun baseDataLoadsAndIsStoredForTheNextStart() {
        val baseData = get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        assertTrue(baseData.indexes.isNotEmpty())
        assertTrue(get<RepositoryBaseData>().isReady)
        // A new repository, as after a restart, takes the stored copy.
        val restarted = RepositoryBaseDataImpl()
        assertFalse(restarted.isReady)
        assertEquals(baseData.indexes.size, restarted.baseDataObservable.blockingFirst().indexes.size)
        assertEquals(baseData.normsWho.size, restarted.getLimits(LimitStandard.WHO).size)
    }

    @Test
    fun stationListIsCachedAndFilteredByTheEnabledSources() {
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val stations = get<RepositoryStations>()
        val all = stations.getAllStations().blockingFirst()
        assertTrue(all.any { it.id == 401L })
        // The second call is served from memory: the same station objects.
        assertTrue(stations.getAllStations().blockingFirst().first() === all.first())
        // Airly is always off, GIOS on by default; switching GIOS off drops its stations.
        val ids = { stations.filterOnlySelectedSources(all).map { it.id } }
        assertFalse(404L in ids())
        assertTrue(401L in ids())
        get<SharedPreferences>().edit().putBoolean("use_gios", false).commit()
        assertFalse(401L in ids())
    }

    @Test
    fun nearestStationsComeSortedByDistance() {
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        // Next to ul. Bujaka (402), south of al. Krasińskiego (401).
        val nearest = get<RepositoryStations>().getNearestStations(50.0110, 19.9490, limit = 2, maxDistanceMeters = 20_000L,
                filterOnlySelectedSources = true, filterFresh = false).blockingFirst()
        assertEquals(402L, nearest.first().id)
        assertTrue(nearest.zipWithNext().all { (a, b) -> a.distance!! <= b.distance!! })
    }

    @Test
    fun textSearchFoldsPolishLetters() {
        assertEquals("zolta lodz", TextSearchTools.normalizePolishText("Żółta Łódź"))
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val found = get<RepositoryStations>().fullTextSearchAndSorted(location(52.2, 21.0), "krasinskiego").blockingFirst()
        assertEquals(listOf(401L), found.map { it.id })
    }

    @Test
    fun nearbyAverageWeighsTheNearStations() {
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val (pm10, pm25, used) = get<RepositoryStations>().getNearbyAvgData(50.0540, 19.9400, true, 10).blockingFirst()
        assertTrue(used.isNotEmpty() && used.all { it.distance!! <= 2000f })
        val values = used.mapNotNull { it.getSensor(69)?.value }
        assertTrue(pm10 in values.minOrNull()!!..values.maxOrNull()!!)
        assertTrue(pm25 > 0.0)
        // Nowhere near a station: no average at all.
        get<RepositoryStations>().getNearbyAvgData(54.5, 14.5, true, 10).test().await().assertNoValues()
    }

    @Test
    fun cityRankingAndCityDetails() {
        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val ranking = get<RepositoryCities>().getCitiesSmallAvg().blockingFirst().cities
        assertEquals((1..ranking.size).toList(), ranking.map { it.rankingPosition })
        val krakow = get<RepositoryCities>().getCity("krakow").blockingFirst()
        assertEquals("Kraków", krakow.cityName)
        assertTrue(krakow.stationCities!!.isNotEmpty())
    }

    @Test
    fun favouritesAndHiddenStationsAddAndRemove() {
        val favourites = get<RepositoryFavoritesStations>()
        favourites.addToFavoriteLocal(401)
        favourites.addToFavoriteLocal(421)
        assertEquals(listOf(401L, 421L), favourites.getFavorites())
        favourites.removeFavoriteLocal(401)
        assertFalse(favourites.isFavorite(401))

        get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val station = get<RepositoryStations>().getStationById(402).blockingGet()
        val hidden = get<RepositoryHiddenStations>()
        hidden.addStation(station)
        assertTrue(hidden.isStationHidden(402))
        assertFalse(get<RepositoryStations>().getAllStations().blockingFirst().any { it.id == 402L })
        hidden.removeStation(station)
        assertTrue(hidden.getStationsHidden().isEmpty())
    }

    @Test
    fun localSettingsReadTheirPrefs() {
        val settings = get<RepositoryLocalSettings>()
        assertEquals(NormStandard.PL, settings.normStandard)
        settings.setNearbyCardStations(7)
        settings.setDynamicLocation(false)
        assertEquals(7, settings.nearbyCardStations())
        assertFalse(settings.getDynamicLocation())
        assertEquals(settings.getInstallationId(), settings.getInstallationId())
    }

    @Test
    fun themeIsStoredAndDayNightResolvesToAConcreteTheme() {
        get<ThemeProvider>().setCurrentTheme(CustomTheme.DARK_MODE_AMOLED)
        assertEquals(CustomTheme.DARK_MODE_AMOLED, ThemeProviderImpl(get()).getCurrentTheme())
        get<ThemeProvider>().setCurrentTheme(CustomTheme.DAY_NIGH)
        val resolved = ThemeProviderImpl(get()).getCurrentTheme()
        assertTrue(resolved == CustomTheme.NORMAL || resolved == CustomTheme.DARK_MODE_AMOLED)
    }

    @Test
    fun clickedMessagesAreRememberedAcrossARestart() {
        get<RepositoryMessages>().setClicked(101)
        waitFor { get<SharedPreferences>().contains("message_clicked") }
        val restarted = RepositoryMessagesImpl()
        assertTrue(restarted.checkClicked(101))
        assertFalse(restarted.checkClicked(102))
    }
}
