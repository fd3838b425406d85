/*
 * Declares the Koin dependency-injection modules that bind the app's repository and provider
 * interfaces to concrete implementations, grouped into data, local-settings, location, map and
 * view-model modules. Each `single` binding is built lazily on first request, then cached and
 * shared by everything that injects that interface for the life of the Koin container. The view
 * models use `viewModel` definitions instead, so they are not app-wide singletons. Any binding
 * that calls `androidContext()` or `androidApplication()` needs an Android context registered when
 * Koin starts, or resolving it fails. The one dependency shown between bindings is
 * `InAppProvider`, which pulls the shared `SharedPreferences` from this same container.
 */
package pl.tajchert.canary

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Geocoder
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.tajchert.canary.data.aws.AwsHelper
import pl.tajchert.canary.data.local.StationLocalStorage
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.AnalyticsProviderImpl
import pl.tajchert.canary.data.repository.ApiClient
import pl.tajchert.canary.data.repository.ApiClientImpl
import pl.tajchert.canary.data.repository.GeocoderHelper
import pl.tajchert.canary.data.repository.GoogleApiProvider
import pl.tajchert.canary.data.repository.GoogleApiProviderImpl
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.InAppProviderImpl
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.LocationProviderImp
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryBaseDataImpl
import pl.tajchert.canary.data.repository.RepositoryCities
import pl.tajchert.canary.data.repository.RepositoryCitiesImpl
import pl.tajchert.canary.data.repository.RepositoryDynamoDb
import pl.tajchert.canary.data.repository.RepositoryDynamoDbImpl
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryFavoritesStationsImpl
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStationsImpl
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryLocalSettingsImpl
import pl.tajchert.canary.data.repository.RepositoryMapMarkers
import pl.tajchert.canary.data.repository.RepositoryMapMarkersImpl
import pl.tajchert.canary.data.repository.RepositoryMapStyle
import pl.tajchert.canary.data.repository.RepositoryMapStyleImpl
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.data.repository.RepositoryMessagesImpl
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.data.repository.RepositoryStationsImpl
import pl.tajchert.canary.data.repository.ThemeProvider
import pl.tajchert.canary.data.repository.ThemeProviderImpl
import pl.tajchert.canary.data.repository.WidgetRepository
import pl.tajchert.canary.data.repository.WidgetRepositoryImpl
import pl.tajchert.canary.ui.modelview.MapViewModel
import pl.tajchert.canary.ui.modelview.mylocation.MyLocationViewModel

class KoinModules {
    companion object {
        /**
         * Implementations with no-argument constructors get nothing injected here. The others
         * receive `androidContext()`, which is whatever context was registered at Koin start-up
         * and need not be an `Application`.
         */
        val dataModules = module {
            single<RepositoryHiddenStations> {
                RepositoryHiddenStationsImpl()
            }
            single<RepositoryFavoritesStations> {
                RepositoryFavoritesStationsImpl()
            }
            single<RepositoryStations> {
                RepositoryStationsImpl()
            }
            single<RepositoryMessages> {
                RepositoryMessagesImpl()
            }
            single<WidgetRepository> {
                WidgetRepositoryImpl(context = androidContext())
            }
            single<AwsHelper> {
                AwsHelper(androidContext())
            }
            single<StationLocalStorage> {
                // Creation is handed to the storage's own static accessor. Koin caches the first
                // value it returns, so every injector gets that one object for the container's
                // lifetime.
                StationLocalStorage.getStationLocalStorage()
            }
            single<RepositoryCities> {
                RepositoryCitiesImpl()
            }
            single<AnalyticsProvider> {
                AnalyticsProviderImpl(context = androidContext())
            }
            single<RepositoryBaseData> {
                RepositoryBaseDataImpl()
            }
            single<RepositoryDynamoDb> {
                RepositoryDynamoDbImpl(context = androidContext())
            }
            single<ApiClient> {
                ApiClientImpl(context = androidContext())
            }
        }

        val localSettingsModules = module {
            // One `Geocoder`, produced by the helper, is shared by every consumer.
            single<Geocoder> {
                GeocoderHelper.provideGeocoder(androidContext())
            }
            single<SharedPreferences> {
                // The preference file is opened only when first needed and then reused by every
                // consumer, including `InAppProvider` below.
                openSharedPreferences(androidApplication())
            }
            single<InAppProvider> {
                // `get` resolves the `SharedPreferences` single declared above. The lookup happens
                // when this provider is first built, so the order of declarations inside the
                // module does not matter.
                InAppProviderImpl(androidApplication(), get<SharedPreferences>())
            }
            single<ThemeProvider> {
                ThemeProviderImpl(context = androidApplication())
            }
            single<RepositoryLocalSettings> {
                RepositoryLocalSettingsImpl()
            }
        }

        val locationModules = module {
            single<LocationProvider> {
                LocationProviderImp(context = androidContext())
            }
            single<GoogleApiProvider> {
                GoogleApiProviderImpl(context = androidContext())
            }
        }

        val mapModules = module {
            // `androidApplication()` requires the registered context to be an `Application`; with
            // any other context type, resolving these bindings throws.
            single<RepositoryMapStyle> {
                RepositoryMapStyleImpl(context = androidApplication())
            }
            single<RepositoryMapMarkers> {
                RepositoryMapMarkersImpl(context = androidApplication())
            }
        }

        /**
         * Each `viewModel` definition yields an instance tied to the requesting `ViewModelStore`
         * owner, so it survives configuration changes but is not shared across unrelated screens.
         */
        val viewModelsModules = module {
            viewModel {
                MapViewModel(androidApplication())
            }
            viewModel {
                MyLocationViewModel(appContext = androidApplication())
            }
        }

        //region private methods
        private fun openSharedPreferences(application: Application): SharedPreferences {
            // The preference file name is the storage key. Renaming it would open a different,
            // empty file and leave the stored values behind. `MODE_PRIVATE` keeps the file
            // accessible to this app only.
            return application
                .getSharedPreferences(
                    "pl.example.canary",
                    Context.MODE_PRIVATE
                )
        }
        //endregion

    }
}
