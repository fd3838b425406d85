/*
 * Loads city air-quality averages and single-city data through apiCloudflare, enriching each
 * response before emitting it. getCitiesSmallAvg ranks cities by response order; getCity reads the
 * limit and norm standards when called and computes index and limits for each station.
 */
package pl.tajchert.canary.data.repository

import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg

class RepositoryCitiesImpl : RepositoryCities, KoinComponent {

    val repositoryBaseData: RepositoryBaseData by inject()
    val localSettings: RepositoryLocalSettings by inject()
    val apiClient: ApiClient by inject()

    override fun getCitiesSmallAvg(): Observable<ResponseCitiesAvg> {
        return apiClient.apiCloudflare.citiesSmallAvg()
                .map { cities ->
                    cities.cities.forEachIndexed { index, city ->
                        city.rankingPosition = index + 1
                        city.rankingPositionAll = cities.cities.size
                    }
                    return@map cities
                }
    }

    override fun getCity(id: String): Observable<ResponseCitiesAvg.City> {
        val limitStandard = localSettings.limitStandard
        val normStandard = localSettings.normStandard
        return apiClient.apiCloudflare.getCity(id)
                .map {
                    // Null stationCities skips the calculation, and the city is emitted unchanged.
                    it.stationCities?.forEach { station ->
                        station.calculateIndexAndLimits(limitStandard, normStandard, repositoryBaseData.getIndexes(), repositoryBaseData.getLimits())
                    }
                    return@map it
                }
    }
}
