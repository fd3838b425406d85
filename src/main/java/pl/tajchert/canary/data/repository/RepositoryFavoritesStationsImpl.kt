/*
 * Keeps the user's favourite station ids in memory as an immutable list and mirrors them to
 * SharedPreferences as a string set under one key. The init block loads the set once. Each add or
 * remove builds a new list, replaces the field and then writes the whole set back. Reads through
 * isFavorite, getFavorites and countFavorites never touch storage.
 */
package pl.tajchert.canary.data.repository

import android.content.SharedPreferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RepositoryFavoritesStationsImpl : RepositoryFavoritesStations, KoinComponent {
    private val preferences by inject<SharedPreferences>()
    private var stationIds: List<Long> = listOf()
    private val KEY_SHARED_STATIONS_FAVORITES = "favourites"

    init {
        if(stationIds.isEmpty()) {
            // Any parse failure, such as a stored entry that is not a number, leaves the
            // favourites as an empty list rather than failing construction.
            stationIds = try {
                // The stored string set has no order, so after a reload the ids may come back in a
                // different order than they were added.
                preferences.getStringSet(KEY_SHARED_STATIONS_FAVORITES, HashSet<String>())
                    ?.map { it.toLong() }
                    ?: listOf()
            } catch (e: Exception) {
                listOf()
            }
        }
    }

    private fun saveFavourites() {
        val stationSet: MutableSet<String> = HashSet()
        stationIds.forEach { stationSet.add(it.toString()) }
        preferences
            .edit()
            .putStringSet(KEY_SHARED_STATIONS_FAVORITES, stationSet)
            .apply()
    }

    override fun isFavorite(stationId: Long): Boolean {
        return stationIds.contains(stationId)
    }

    override fun getFavorites(): List<Long> {
        return stationIds
    }

    override fun countFavorites(): Int {
        return stationIds.size
    }

    override fun addToFavoriteLocal(stationId: Long) {
        if (isFavorite(stationId)) {
            return
        }
        // A fresh list is assigned rather than changed in place, so a list handed out earlier by
        // getFavorites keeps its old contents.
        stationIds = stationIds.toMutableList().apply {
            add(stationId)
        }.toList()
        saveFavourites()
    }

    override fun removeFavoriteLocal(stationId: Long) {
        if(isFavorite(stationId)) {
            stationIds = stationIds.toMutableList().apply {
                remove(stationId)
            }.toList()
        }
        // The write runs whether or not the id was present; in that case it rewrites the same set.
        saveFavourites()
    }
}
