/*
 * Declares local storage for the user's favorite stations, looked up by station id.
 */
package pl.tajchert.canary.data.repository

interface RepositoryFavoritesStations {
    fun getFavorites(): List<Long>
    fun addToFavoriteLocal(id: Long)
    fun removeFavoriteLocal(id: Long)
    fun isFavorite(id: Long): Boolean
    fun countFavorites(): Int
}
