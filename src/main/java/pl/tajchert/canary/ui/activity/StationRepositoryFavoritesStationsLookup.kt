/*
 * Resolves a RepositoryFavoritesStations from the Koin scope of the given component each time it
 * is invoked, and forwards the optional qualifier and parameter supplier.
 */
package pl.tajchert.canary.ui.activity

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations

@OptIn(KoinInternalApi::class)
class StationRepositoryFavoritesStationsLookup(
	private val callbacks: ComponentCallbacks,
	private val qualifier: Qualifier?,
	private val function: (() -> ParametersHolder)?
) : Lambda<Any>(0), Function0<Any> {
	/**
	 * The result is typed Any, so callers must cast it to RepositoryFavoritesStations.
	 */
	override fun invoke(): Any = this.callbacks.getKoinScope().get(
		 RepositoryFavoritesStations::class , this.qualifier, this.function )
}
