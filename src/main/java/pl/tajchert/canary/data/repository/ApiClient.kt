/*
 * Exposes the Retrofit API and a way to clear its HTTP cache.
 */
package pl.tajchert.canary.data.repository

interface ApiClient {
    val apiCloudflare: ApiRx
    fun clearCache()
}
