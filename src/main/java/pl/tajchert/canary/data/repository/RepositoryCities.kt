/*
 * Declares Observable lookups of averaged city data, for one named city or all.
 */
package pl.tajchert.canary.data.repository

import io.reactivex.Observable
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg

interface RepositoryCities {
    fun getCity(cityName: String): Observable<ResponseCitiesAvg.City>
    fun getCitiesSmallAvg(): Observable<ResponseCitiesAvg>
}
