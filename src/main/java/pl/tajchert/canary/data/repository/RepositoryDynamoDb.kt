/*
 * Declares data access for stations, station readings, token tables and messages. Only
 * getAllMessages returns an Observable; getStation may return null, and the others return or save
 * directly.
 */
package pl.tajchert.canary.data.repository

import io.reactivex.Observable
import pl.tajchert.canary.data.FirebaseMeasurement
import pl.tajchert.canary.data.aws.MessageAws
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.aws.TokenTable

interface RepositoryDynamoDb {
    fun getStation(station:Long):Station?
    fun getStationReadings(stationId:Long?, duration:Long, sensorId:Long?):ArrayList<FirebaseMeasurement>
    fun saveTokenTable(tokenTable: TokenTable)
    fun getAllMessages():Observable<List<MessageAws>>
}
