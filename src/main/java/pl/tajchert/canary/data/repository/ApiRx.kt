/*
 * Retrofit endpoint definitions that return RxJava Observables parsed by Gson. Each request sends
 * a Cache-Control max-age header. OkHttp uses that header to decide whether a cached response is
 * fresh enough to reuse.
 */
package pl.tajchert.canary.data.repository

import io.reactivex.Observable

import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg
import pl.tajchert.canary.data.repository.data.BaseData
import pl.tajchert.canary.data.repository.data.ProviderInfo

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ApiRx {
    /**
     * Cached copies up to 30 seconds old may be reused. The three endpoints below use the same
     * rule.
     */
    @GET("baseData.json")
    @Headers("Cache-Control: max-age=30")
    fun getBaseData(): Observable<BaseData>

    @GET("providersInfo.json")
    @Headers("Cache-Control: max-age=30")
    fun getProvidersInfo(): Observable<List<ProviderInfo>>

    @GET("stationsNotIndexed.json")
    @Headers("Cache-Control: max-age=30")
    fun getAllStations(): Observable<List<Station>>

    @GET("stationsIndexed.json")
    @Headers("Cache-Control: max-age=30")
    fun getAllStationsIndexed(): Observable<List<Station>>

    /**
     * With max-age=1, city data is refetched almost every time. The id fills the path, so "12"
     * requests cities/details/12.json.
     */
    @GET("cities/details/{id}.json")
    @Headers("Cache-Control: max-age=1")
    fun getCity(@Path("id") id: String): Observable<ResponseCitiesAvg.City>

    @GET("cities/citiesSmall.json")
    @Headers("Cache-Control: max-age=1")
    fun citiesSmallAvg(): Observable<ResponseCitiesAvg>
}
