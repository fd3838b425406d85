// Stand-in for Skeletoid's rxjava extensions (com.mindera.skeletoid.rxjava, not served), written from the callers:
// RepositoryBaseDataImpl and RepositoryStationsImpl chain `.allowMultipleSubscribers()
// .createUniqueConcurrentRequestCache(requestsCache, key)` on their Retrofit observables (which already run on the io
// scheduler), so that a base data or station list request asked for again while it runs is made only once.
package com.mindera.skeletoid.rxjava

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/** One upstream subscription shared by all current subscribers. */
fun <T> Observable<T>.allowMultipleSubscribers(): Observable<T> = share()

/**
 * While a request under [key] runs, later subscribers join it instead of starting another; the entry leaves
 * [requestsMap] when the request ends or its last subscriber goes.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.createUniqueConcurrentRequestCache(
    requestsMap: ConcurrentHashMap<String, Observable<*>>,
    key: String,
): Observable<T> = Observable.defer {
    lateinit var request: Observable<T>
    request = doFinally { requestsMap.remove(key, request) }.share()
    (requestsMap.putIfAbsent(key, request) ?: request) as Observable<T>
}
