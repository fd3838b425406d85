package pl.tajchert.canary.data.repository

/**
 * Supplies the ApiRx service and can drop cached HTTP responses.
 */
interface ApiClient {
    fun getApiCloudflare(): ApiRx
    fun clearCache()
}
