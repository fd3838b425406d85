/*
 * Contract for base data: an Observable of BaseData and a readiness flag. It also offers lists of
 * quality indexes and norms, either all or per LimitStandard. Nullable lookups of a single index
 * or norm by a numeric key complete it.
 */
package pl.tajchert.canary.data.repository

import io.reactivex.Observable
import pl.tajchert.canary.data.repository.data.BaseData
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.data.repository.data.QualityNorm

interface RepositoryBaseData {

    val baseDataObservable: Observable<BaseData>

    fun getIndexes(): List<QualityIndex>

    fun getLimits(limitStandard: LimitStandard): List<QualityNorm>

    fun getLimits(): List<QualityNorm>

    val isReady: Boolean

    fun getIndex(index: Long): QualityIndex?

    fun getLimit(index: Long): QualityNorm?
}
