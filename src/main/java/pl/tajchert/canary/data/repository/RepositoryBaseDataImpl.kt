/*
 * Supplies reference data (quality indexes and norms) from three tiers in turn: an in-memory copy,
 * JSON cached in SharedPreferences, then the network. baseDataObservable fills both the baseData
 * field and the preferences cache. The synchronous getters read the field or parse the preferences
 * copy, so they expect data to have been loaded at least once. Each copy is treated as fresh for
 * five days from its download.
 */
package pl.tajchert.canary.data.repository

import android.content.SharedPreferences
import com.google.gson.Gson
import com.mindera.skeletoid.rxjava.allowMultipleSubscribers
import com.mindera.skeletoid.rxjava.createUniqueConcurrentRequestCache
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.repository.data.BaseData
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityNorm
import timber.log.Timber

class RepositoryBaseDataImpl : RepositoryBaseData, KoinComponent {

    private var gson = Gson()
    val apiClient by inject<ApiClient>()
    val localSettings by inject<RepositoryLocalSettings>()
    val preferences: SharedPreferences by inject()
    val timeToInvalidateBaseData = TimeUnit.DAYS.toMillis(5)
    var baseData: BaseData? = null
    var timeBaseDataRefreshed: Long = 0L
    private val requestsCache: ConcurrentHashMap<String, Observable<out Any>> = ConcurrentHashMap()

    /**
     * Called to obtain a BaseData, it will only do a call to the internet once in a certain
     * time period.
     */
    override val baseDataObservable: Observable<BaseData> get() {
        baseData?.let {
            // The in-memory copy is returned only while it is under five days old.
            if (System.currentTimeMillis() - timeBaseDataRefreshed < timeToInvalidateBaseData) {
                return Observable.just(it)
            }
        }
        // The preferences copy is used only when its stored timestamp is under five days old and
        // nothing stale has been loaded into memory yet.
        if (System.currentTimeMillis() - preferences.getLong("basedata_timestamp", 0L) < timeToInvalidateBaseData &&
                preferences.contains("basedata") &&
                (timeBaseDataRefreshed == 0L || System.currentTimeMillis() - timeBaseDataRefreshed < timeToInvalidateBaseData)) {
            try {
                // fromJson runs eagerly here, so a parse failure throws into the catch below and
                // falls through to the network instead of reaching the stream.
                return Observable.just(gson.fromJson(preferences.getString("basedata", ""), BaseData::class.java))
                        .map {
                            baseData = it
                            // The stored timestamp is used, not the current time, so the five-day
                            // window still counts from the original download.
                            timeBaseDataRefreshed = preferences.getLong("basedata_timestamp", 0L)
                            it
                        }
                        .onErrorReturn { e ->
                            if (baseData != null) baseData!!
                            else throw e
                        }
            } catch (e: Exception) {
                Timber.e(e)
            }

        }
        // The request is registered in requestsCache under the key "api_basedata" so that
        // overlapping callers can share it.
        return apiClient.apiCloudflare.getBaseData().allowMultipleSubscribers().createUniqueConcurrentRequestCache(requestsCache, "api_basedata")
                .map {
                    baseData = it
                    // Persisting both the JSON and its time lets later calls, and later app runs,
                    // use the preferences tier.
                    preferences.edit().putLong("basedata_timestamp", System.currentTimeMillis())
                            .putString("basedata", gson.toJson(baseData)).apply()
                    timeBaseDataRefreshed = System.currentTimeMillis()
                    it
                }
                .onErrorReturn { e ->
                    if (baseData == null) baseData = gson.fromJson(preferences.getString("basedata", ""), BaseData::class.java)
                    if (baseData != null) baseData!!
                    else throw e
                }
    }

    /**
     * Throws when neither memory nor preferences yields data, so callers depend on an earlier
     * successful load.
     */
    private fun getBaseDataUnSafe(): BaseData {
        if (baseData == null) {
            baseData = gson.fromJson(preferences.getString("basedata", ""), BaseData::class.java)
        }
        return baseData!!
    }

    override fun getIndex(type: Long): QualityIndex? {
        return getIndexes().firstOrNull { it.type == type }
    }

    override fun getIndexes(): List<QualityIndex> {
        val indexes = getBaseDataUnSafe().indexes
        for (index in indexes) {
            // Each index's values field is overwritten in place to match the current normStandard,
            // so every reader of the shared objects sees the latest setting.
            val indexLevels = when (localSettings.normStandard) {
                NormStandard.EU -> index.indexLevelsEu
                NormStandard.PL -> index.indexLevelsPL
            }
            index.values = indexLevels
        }
        return indexes
    }

    override fun getLimit(type: Long): QualityNorm? {
        return getLimits().firstOrNull { it.type == type }
    }

    override fun getLimits(): List<QualityNorm> {
        // The list follows the current limitStandard setting; the overload below takes the
        // standard as an argument.
        return when (localSettings.limitStandard) {
            LimitStandard.WHO -> getBaseDataUnSafe().normsWho
            LimitStandard.PL -> getBaseDataUnSafe().normsPl
        }
    }

    override val isReady: Boolean get() {
        // Only the in-memory copy counts, not data sitting in preferences.
        return baseData != null
    }

    override fun getLimits(standard: LimitStandard): List<QualityNorm> {
        return when (standard) {
            LimitStandard.WHO -> getBaseDataUnSafe().normsWho
            LimitStandard.PL -> getBaseDataUnSafe().normsPl
        }
    }
}
