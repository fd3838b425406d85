/*
 * Builds one OkHttp client, with a disk cache and an installationId header on each request, and a
 * Retrofit ApiRx on top of it. The cache and client are created in init before Retrofit, because
 * Retrofit takes the finished client. clearCache empties that same cache, which affects every call
 * made through apiCloudflare.
 */
package pl.tajchert.canary.data.repository

import android.content.Context

import io.reactivex.schedulers.Schedulers

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClientImpl(context: Context) : ApiClient, KoinComponent {
    private val repositoryLocalSettings: RepositoryLocalSettings by inject()
    private val cache: Cache
    private val okHttpClient: OkHttpClient
    private val api: ApiRx

    override fun clearCache() {
        // Removes every stored response, so the next calls go to the network regardless of their
        // max-age.
        cache.evictAll()
    }

    init {
        val httpBuilderApi = OkHttpClient.Builder()

        val cacheDir = context.cacheDir
        // 3 * 1024 * 1024 = 3,145,728 bytes, stored in the app's cache directory.
        val cacheSize = 3 * 1024 * 1024 // 3 MiB
        cache = Cache(cacheDir, cacheSize.toLong())
        httpBuilderApi.cache(cache)

        // Adds the installation id header to every request
        val requestInterceptor = Interceptor { chain ->
            val originalRequest = chain.request()
            // The interceptor lambda runs per request, so getInstallationId is called on every
            // call, not once at build time.
            val requestWithInstallationId = originalRequest.newBuilder()
                    .addHeader("installationId", repositoryLocalSettings.getInstallationId())
                    .build()

            chain.proceed(requestWithInstallationId)
        }
        httpBuilderApi.addInterceptor(requestInterceptor)
        okHttpClient = httpBuilderApi.build()

        // The base URL comes from the canary.api.url system property, with a fixed default. Calls
        // are subscribed on the RxJava io scheduler.
        val retrofitCloudflare = Retrofit.Builder()
                .baseUrl(System.getProperty("canary.api.url", "https://api.air-monitor.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClient)
                .build()
        api = retrofitCloudflare.create(ApiRx::class.java)
    }

    override val apiCloudflare: ApiRx get() {
        return api
    }
}
