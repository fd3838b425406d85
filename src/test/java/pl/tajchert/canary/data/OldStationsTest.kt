/*
 * Converts every station from CanaryApp.awsHelper into the FirebaseStation model. It checks the
 * favourite flag, sensor display order, lowest level and reading time, then the hashing and
 * sorting of stations with nothing set.
 */
package pl.tajchert.canary.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.data.repository.RepositoryBaseData

/** The older screens' station model, read from the AWS replacement. */
class OldStationsTest : AppTest() {

    private fun stations(): ArrayList<FirebaseStation> {
        GlobalContext.get().get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        // Each call awaits the base data first, then builds a new ArrayList of converted stations.
        return ArrayList(CanaryApp.awsHelper.getAllStations().map { FirebaseStation().setFromAws(it) })
    }

    @Test
    fun stationsFromTheTableHaveOrderedSensorsAndLevels() {
        // 401 is made a favourite before the conversion, so the station built from it reports
        // isFavourite.
        CanaryApp.repositoryFavoritesStations.addToFavoriteLocal(401)
        val station = stations().first { it.id == 401L }
        assertTrue(station.isFavourite)
        // Display order 69, 3, 10, 1, 8, 6, 5; types outside it are dropped.
        val order = listOf(69L, 3L, 10L, 1L, 8L, 6L, 5L)
        val params = station.sensorData.map { it.sensor.idParam }
        // Sorting by each id's index in the order list must leave params unchanged, which means
        // they are already in display order.
        assertEquals(params.sortedBy { order.indexOf(it) }, params)
        assertTrue(params.all { it in order })
        val lowest = station.lowestLevel
        // The lowest level must have the highest quality value among sensors that have a level.
        // Sensors with a null level are skipped.
        assertTrue(station.sensorData.all { it.currentLevel == null || it.currentLevel.quality <= lowest.currentLevel.quality })
        assertTrue(station.latestReading > 0)
        assertNotNull(station.position)
    }

    @Test
    fun stationsWithoutIdOrDistanceHashAndSort() {
        // Putting a station with no id into a set hashes it, so this checks that hashing works
        // without an id.
        assertEquals(1, hashSetOf(FirebaseStation()).size)
        // An unset distance (0) goes after the measured ones.
        val sorted = listOf(300f, 0f, 100f).map { FirebaseStation().apply { distance = it } }.sortedWith { a, b -> a.compareTo(b) }
        assertEquals(listOf(100f, 300f, 0f), sorted.map { it.distance })
    }
}
