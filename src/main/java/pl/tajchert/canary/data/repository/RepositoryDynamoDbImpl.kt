/*
 * Reads and writes the app's DynamoDB tables through a single DynamoDBMapper built in init, which
 * signs requests with Cognito credentials in the EU_CENTRAL_1 region. Messages are scanned once
 * and then served from an in-memory cache, and every call re-announces unclicked messages on the
 * EventBus. Station and reading lookups are blocking calls that run on the caller's thread and
 * turn client errors into null or an empty list. Saving the token table runs in the background and
 * records the time of the last successful save in SharedPreferences.
 */
package pl.tajchert.canary.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.amazonaws.AmazonClientException
import com.amazonaws.ClientConfiguration
import com.amazonaws.Protocol
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator
import com.amazonaws.services.dynamodbv2.model.Condition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.FirebaseMeasurement
import pl.tajchert.canary.data.aws.MessageAws
import pl.tajchert.canary.data.aws.SensorReadingAws
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.aws.StationAws
import pl.tajchert.canary.data.aws.TokenTable
import pl.tajchert.canary.data.aws.toStation
import pl.tajchert.canary.data.events.EventMessageToDisplay
import pl.tajchert.canary.data.events.EventNoInternet
import timber.log.Timber

class RepositoryDynamoDbImpl(context: Context): RepositoryDynamoDb, KoinComponent {
    private val preferences: SharedPreferences by inject()
    /**
     * In-memory cache of the scanned messages; it is set only after a scan succeeds, so a failed
     * scan leaves it null and the next call scans again.
     */
    private var messages: List<MessageAws>? = null
    private val repositoryMessages: RepositoryMessages by inject()
    val repositoryBaseData: RepositoryBaseData by inject()
    val localSettings: RepositoryLocalSettings by inject()
    private val mapper: DynamoDBMapper


    init {
        val regions = Regions.EU_CENTRAL_1
        // Uses HTTPS unless the "canary.aws.protocol" system property is set, and then the value
        // must match a Protocol enum name exactly.
        val clientConfiguration = ClientConfiguration().withProtocol(Protocol.valueOf(System.getProperty("canary.aws.protocol", "HTTPS")))
        val credentials = CognitoCachingCredentialsProvider(
                context,
                "eu-central-1:YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                regions,
                clientConfiguration
        )
        val ddbClient = AmazonDynamoDBClient(credentials, clientConfiguration)
        ddbClient.setRegion(Region.getRegion(regions))
        mapper = DynamoDBMapper.builder()
                .dynamoDBClient(ddbClient)
                .build()
    }

    /**
     * Scans run in whatever thread subscribes, because no scheduler is applied here.
     */
    override fun getAllMessages(): Observable<List<MessageAws>> {
        val fetchObservable =
        messages?.run {
                Observable.just(this)
        } ?: Observable.fromCallable<List<MessageAws>>{
            try {
                val scanResult = mapper.scan(MessageAws::class.java, DynamoDBScanExpression())
                val listMessages = ArrayList<MessageAws>()
                listMessages.addAll(scanResult)
                // Caching happens inside the callable, so it takes effect only once the Observable
                // is subscribed.
                messages = listMessages
                listMessages
            } catch (exception: AmazonClientException) {
                exception.printStackTrace()
                // Returns an empty list on a client error, so downstream still completes and
                // setFetched still runs.
                listOf()
            }
        }

        return fetchObservable
            .flatMap{
                Observable.fromIterable(it)
            }.map{
                // Messages the user has not clicked are posted each time this runs, including when
                // they come from the cache.
                if(!repositoryMessages.checkClicked(it.id)){
                    EventBus.getDefault().post(EventMessageToDisplay(it))
                }
                it
            }.doOnComplete {
                repositoryMessages.setFetched()
            }.toList()
            .toObservable()
    }

    /**
     * Returns null when no station matches the id or the query fails; otherwise the station's
     * index and limits are computed from the current settings.
     */
    override fun getStation(id: Long): Station? = try {

        val selectedLimit = localSettings.limitStandard
        val selectedNorm = localSettings.normStandard

        val queryStationAws = StationAws()
        queryStationAws.id = id

        val queryExpression = DynamoDBQueryExpression<StationAws>()
                .withHashKeyValues(queryStationAws)
                .withScanIndexForward(true)

        // Only the first result is used, which comes first in ascending range-key order.
        val stationAws = mapper.query(StationAws::class.java, queryExpression)?.firstOrNull()
        stationAws?.let {
            val station = it.toStation()
            station.calculateIndexAndLimits(selectedLimit, selectedNorm, repositoryBaseData.getIndexes() , repositoryBaseData.getLimits())
            station
        }
    } catch (exception: AmazonClientException) {
        exception.printStackTrace()
        null
    }

    override fun getStationReadings(stationId: Long?, duration: Long, sensorId: Long?): ArrayList<FirebaseMeasurement> {
        // For example, a duration of 3600000 keeps readings whose "time" is within the last hour.
        val startTime = System.currentTimeMillis() - duration

        val queryReadingAws = SensorReadingAws()
        queryReadingAws.stationId = stationId
        queryReadingAws.sensorId = sensorId
        val queryExpression = DynamoDBQueryExpression<SensorReadingAws>()
                .withHashKeyValues(queryReadingAws)
                .withRangeKeyCondition("time",
                        Condition()
                                .withComparisonOperator(ComparisonOperator.GE)
                                .withAttributeValueList(AttributeValue().withN(startTime.toString()))
                )
        val result: PaginatedQueryList<SensorReadingAws>? = try {
            // loadAllResults fetches every page here, so network errors surface inside this try
            // and not later while iterating.
            mapper.query(SensorReadingAws::class.java, queryExpression).apply { loadAllResults() }
        } catch (exception: AmazonClientException) {
            exception.printStackTrace()
            // Only crc32 checksum failures are reported to Crashlytics; every client error still
            // posts EventNoInternet and yields an empty list.
            if(exception.localizedMessage?.contains("crc32 checksum") == true){
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
            EventBus.getDefault().post(EventNoInternet(true))
            null
        }

        val resultList = ArrayList<FirebaseMeasurement>()
        // Every page was loaded inside the try above, so iterating issues no more requests.
        // Readings without a value are dropped.
        result?.takeIf { it.isNotEmpty() }?.mapNotNullTo(resultList){ resultItem ->
            resultItem.value?.let {
                FirebaseMeasurement(resultItem.readTimestamp, it)
            }
        }

        return resultList
    }

    override fun saveTokenTable(tokenTable: TokenTable) {
        Observable.fromCallable {
            mapper.save(tokenTable)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {  }
                .doOnComplete { preferences.edit().putLong("lastUserDataUpdate", System.currentTimeMillis()).apply() }
                .subscribe({
                    Timber.d("Save token table success")
                }, {
                    Timber.e(it, "Error while saving token table")
                })
    }
}
