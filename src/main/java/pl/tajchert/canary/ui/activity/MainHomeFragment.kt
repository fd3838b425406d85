/*
 * Builds and keeps the home list of air-quality cards in one AdapterMain item list: favourite
 * stations, either a nearby summary or the nearest station, server messages, and help or
 * promotional cards. Refreshes come from resume, swipe-to-refresh, a major location change and
 * sticky EventBus events, and all of them go through refresh. It throttles, clears the list, then
 * starts the favourites load and one nearby load, whose RxJava results are merged back on the main
 * thread. Each stream has its own CompositeDisposable, cleared before that stream restarts and
 * again in onDestroyView. Results that arrive while the fragment is detached or paused are dropped
 * by checking isAdded and resumed.
 */
package pl.tajchert.canary.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import pl.tajchert.canary.CanaryApp
import pl.tajchert.canary.FeatureFlags
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.MessageAws
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.events.EventClickStation
import pl.tajchert.canary.data.events.EventMessageToDisplay
import pl.tajchert.canary.data.events.EventNoInternet
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations
import pl.tajchert.canary.data.events.EventRefreshHiddenStations
import pl.tajchert.canary.data.events.EventRemoveEnabled
import pl.tajchert.canary.data.events.EventRemoveFB
import pl.tajchert.canary.data.events.EventRemoveHowItWorksCards
import pl.tajchert.canary.data.events.EventRemoveMessage
import pl.tajchert.canary.data.events.EventRemoveRate
import pl.tajchert.canary.data.events.EventRemoveSupportCard
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.LocationUpdateHandler
import pl.tajchert.canary.data.repository.RepositoryFavoritesStations
import pl.tajchert.canary.data.repository.RepositoryHiddenStations
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.data.repository.RepositoryMessages
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.databinding.FragmentStationsBinding
import pl.tajchert.canary.ui.AdapterMain
import pl.tajchert.canary.ui.ComparatorAdapterItems
import pl.tajchert.canary.ui.DataViewHolder
import pl.tajchert.canary.ui.SpacesItemDecoration
import pl.tajchert.canary.ui.adapteritems.AdapterItem
import pl.tajchert.canary.ui.adapteritems.CardConsiderSupportingItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardEmptyItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardEnabledItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardFacebookItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardHowItWorksItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardMessageItemRecycler
import pl.tajchert.canary.ui.adapteritems.CardNearbyCombined
import pl.tajchert.canary.ui.adapteritems.CardRateAppItemRecycler
import pl.tajchert.canary.ui.adapteritems.StationItemRecycler
import pl.tajchert.canary.ui.adapteritems.TextItemRecycler

import timber.log.Timber

/**
 * Handles its own swipe refresh, RecyclerView child attach events and location callbacks. The
 * location listener is added in onAttach and removed in onPause.
 */
class MainHomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    RecyclerView.OnChildAttachStateChangeListener, LocationUpdateHandler {
    private var _binding: FragmentStationsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException, which is why refresh reads _binding when detached.
     */
    private val binding get() = _binding!!

    /**
     * Created only when null in onCreateView, so the same adapter and its items outlive a
     * destroyed view until refresh clears them.
     */
    private var adapter: AdapterMain? = null

    /**
     * Wall-clock milliseconds of the last refresh that passed the throttle. The value 0 lets the
     * first refresh always run. It is separate from the persisted "lastRefresh" preference.
     */
    private var lastRefresh: Long = 0
    private val comparator = ComparatorAdapterItems()
    /**
     * True between onResume and onPause; asynchronous callbacks check it so results that arrive in
     * the background are discarded.
     */
    val resumed = AtomicBoolean(false)
    private var refreshAllowed = true
    /**
     * One container per stream, cleared before that stream restarts so only its newest request can
     * still update the list.
     */
    private var nearbyDisposable = CompositeDisposable()
    private var stationsDisposable = CompositeDisposable()
    private var favouritesDisposable = CompositeDisposable()
    /**
     * Never cleared before subscribeMessages adds to it, so each load adds another subscription
     * until onDestroyView; duplicates are kept out of the list only by showMessage's contains
     * check.
     */
    private val messagesDisposable = CompositeDisposable()

    private val inAppProvider: InAppProvider by inject()
    private val sharedPreferences: SharedPreferences by inject()
    private val localSettings: RepositoryLocalSettings by inject()
    private val favoritesRepository: RepositoryFavoritesStations by inject()
    private val hiddenRepository: RepositoryHiddenStations by inject()
    private val stationsRepository: RepositoryStations by inject()
    private val locationProvider: LocationProvider by inject()
    private val analyticsProvider: AnalyticsProvider by inject()
    private val messagesRepository: RepositoryMessages by inject()
    /**
     * Non-forced refreshes closer together than 3000 ms are skipped.
     */
    private val refreshIntervalMillis = TimeUnit.SECONDS.toMillis(3)
    override var listenerId: UUID = UUID.randomUUID()
    /**
     * Distance threshold in meters, exposed through LocationUpdateHandler.
     */
    override var majorUpdateDistanceMeters: Long = 300

    /**
     * Picks at most one informational card by priority. The how-it-works card comes first; next is
     * the enabled card when the new_airly_stations_warning flag is false; otherwise the Facebook,
     * rate or support card, in that order. A candidate already in the list, by items.contains, is
     * skipped, and a show event is logged only for a newly added card. Then it reconciles the
     * empty-favourites card and sorts the whole list.
     */
    private fun updateCards() {
        val newItems = ArrayList<AdapterItem>()
        if (CommonTools.shouldShowHowItWorksCard()) {
            val howItWorksItemRecycler = CardHowItWorksItemRecycler()
            if (!adapter!!.items.contains(howItWorksItemRecycler)) {
                newItems.add(howItWorksItemRecycler)
                analyticsProvider.logEventFirebase("how_works_card_show", null)
            }
        } else {
            // Defaults to true, so a missing preference never shows the enabled card;
            // EventRemoveEnabled writes true again to dismiss it.
            if (!CanaryApp.sharedPreferences.getBoolean("new_airly_stations_warning", true)) {
                val enabledItemRecycler = CardEnabledItemRecycler()
                if (!adapter!!.items.contains(enabledItemRecycler)) {
                    newItems.add(enabledItemRecycler)
                }
            } else {
                // The Facebook and rate cards are held back while a message card is present; the
                // support card needs no cards at all and a non-patron user.
                if (!adapter!!.hasMessageCard() && CommonTools.shouldShowFbCard()) {
                    val title = getString(R.string.facebook_card_title)
                    val content = getString(R.string.facebook_card_content)
                    val cardFacebookItemRecycler = CardFacebookItemRecycler(title, content)
                    if (!adapter!!.items.contains(cardFacebookItemRecycler)) {
                        newItems.add(cardFacebookItemRecycler)
                        analyticsProvider.logEventFirebase("facebook_card_show", null)
                    }
                } else if (!adapter!!.hasMessageCard() && CommonTools.shouldShowRateCard()) {
                    val title = getString(R.string.rate_app_title)
                    val content = getString(R.string.rate_app_content)
                    val cardRateAppItemRecycler = CardRateAppItemRecycler(title, content)
                    if (!adapter!!.items.contains(cardRateAppItemRecycler)) {
                        newItems.add(cardRateAppItemRecycler)
                        analyticsProvider.logEventFirebase("rate_card_show", null)
                    }
                } else if (!adapter!!.hasCards() && !inAppProvider.isPatron() && CommonTools.shouldShowSupportCard()) {
                    val title = getString(R.string.sponsor_card_title)
                    val content = getString(R.string.sponsor_card_subtitle)
                    val button = getString(R.string.sponsor_card_button)
                    val buttonCancel = getString(R.string.sponsor_card_button_cancel)
                    val laterButton = getString(R.string.later)
                    val cardConsiderSupportingItemRecycler = CardConsiderSupportingItemRecycler(title, content, button, buttonCancel, laterButton)
                    if (!adapter!!.items.contains(cardConsiderSupportingItemRecycler)) {
                        newItems.add(cardConsiderSupportingItemRecycler)
                        analyticsProvider.logEventFirebase("support_card_show", null)
                    }
                }
            }
        }
        if (localSettings.getDynamicLocation() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            localSettings.getIgnoreMissingBackgroundPermission()
        }
        val emptyFavouritesTitle = getString(R.string.list_favourites_empty)
        val emptyFavouritesContent = getString(R.string.list_favourites_empty_content)
        val emptyFavouritesButton = getString(R.string.add)
        val cardEmptyItemRecycler = CardEmptyItemRecycler(emptyFavouritesTitle, emptyFavouritesContent, emptyFavouritesButton)
        // The empty-favourites card and a new info card exclude each other. Example: no favourites
        // and shouldShowRateCard true adds the rate card and removes the empty card. With no new
        // card, the empty card is added only when the adapter holds no favourite stations.
        if (newItems.size > 0) {
            if (adapter!!.items.contains(cardEmptyItemRecycler)) {
                adapter!!.items.remove(cardEmptyItemRecycler)
            }
        } else if (!adapter!!.items.contains(cardEmptyItemRecycler)) {
            if (adapter!!.getFavoriteStations().size == 0) {
                newItems.add(cardEmptyItemRecycler)
            }
        }
        adapter!!.items.addAll(newItems)
        // Sorting after addAll places the new cards by the comparator's order rather than at the
        // end.
        Collections.sort(adapter!!.items, comparator)
        adapter!!.setCompactMode(true)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Shows a server message card at the top. It is skipped when the message is null, when it was
     * already clicked, or when it targets a source the user has not enabled.
     */
    private fun showMessage(messageAws: MessageAws?) {
        if (messageAws == null) {
            return
        }
        if (messagesRepository.checkClicked(messageAws.id)) {
            return
        }

        // && binds tighter than ||, so this reads as (Airly-only and Airly enabled) or
        // (LookO2-only and LookO2 enabled) or (no targeting). Example: showOnlyAirlyUsers false
        // with showOnlyLookO2Users null matches none of the three, so the message is not shown.
        if (messageAws.showOnlyAirlyUsers == true && CommonTools.isAirlyEnabled() || messageAws.showOnlyLookO2Users == true && CommonTools.isLooko2Enabled() || messageAws.showOnlyAirlyUsers == null && messageAws.showOnlyLookO2Users == null) {
            val cardMessageItemRecycler = CardMessageItemRecycler(messageAws.title, messageAws.text, messageAws)
            if (!adapter!!.items.contains(cardMessageItemRecycler)) {
                // Inserted at index 0 without sorting; a later sort in updateCards or
                // showFavourites moves it to wherever the comparator places it.
                adapter!!.items.add(0, cardMessageItemRecycler)
                adapter!!.notifyDataSetChanged()
                val bundle = Bundle()
                bundle.putLong("message_id", messageAws.id)
                analyticsProvider.logEventFirebase("message_show", bundle)
            }
        }
    }

    private fun subscribeMessages() {
        // The empty error handler swallows failures, so a failed message fetch leaves the list
        // unchanged.
        messagesDisposable.add(messagesRepository.messages.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ list: List<MessageAws> ->
            for (messageAws in list) {
                showMessage(messageAws)
            }
        }, {}))
    }

    /**
     * Adds the combined nearby card built from the averaged values and the nearest stations
     * around the given location.
     */
    private fun addNearestCombined(currentLocation: Location) {
        // Disposing the earlier request keeps an older response from writing a card for a previous
        // location.
        nearbyDisposable.clear()
        
        // Remove any existing nearby cards before loading new data
        adapter?.removeNearbyCards()
        adapter?.removeStaleItems()
        
        // The last argument is 10 for patrons and 2 otherwise. The result triple holds the PM2.5
        // average, the PM10 average and the nearest stations.
        val disposable = stationsRepository.getNearbyAvgData(
            currentLocation.latitude, 
            currentLocation.longitude, 
            true, 
            if (inAppProvider.isPatron()) 10L else 2L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ triple ->
                if (!isAdded || !resumed.get() || triple == null) {
                    // Dropped when the fragment is detached, paused or the triple is null; the
                    // list then keeps no nearby card until the next refresh.
                    return@subscribe
                }
                
                val avgPm25 = triple.first
                val avgPm10 = triple.second
                val nearestStations = triple.third
                
                adapter?.let { adapter ->
                    // Remove any existing nearby cards first
                    adapter.removeNearbyCards()
                    // Removing again at result time also clears nearby cards added between the
                    // request and its response.
                    adapter.removeStaleItems()
                    
                    val nearbyCombinedRecycler = CardNearbyCombined(avgPm25, avgPm10, nearestStations)
                    
                    // Add only if not already present
                    if (!adapter.items.contains(nearbyCombinedRecycler)) {
                        val newItems = ArrayList<AdapterItem>()
                        newItems.add(nearbyCombinedRecycler)
                        // Placed at the top without re-sorting, so it stays first until a later
                        // sort runs.
                        adapter.items.addAll(0, newItems)
                        adapter.notifyDataSetChanged()
                    }
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
            })
        nearbyDisposable.add(disposable)
    }

    /**
     * The other nearby variant: it shows the single nearest station under a "closest" heading.
     * refresh calls it only when the combined card is not requested.
     */
    private fun addNearestStations(currentLocation: Location) {
        Log.d(TAG, "addNearestStations: ")
        stationsDisposable.clear()
        val disposable = stationsRepository.getNearestStations(currentLocation.latitude, currentLocation.longitude, 10, 5_000L, false, true, true, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({ stations ->
                    val nearestStation = stations.firstOrNull() ?: return@subscribe
                    if (!isAdded || !resumed.get()) {
                        return@subscribe
                    }
                    // A station that is not fresh is not shown, so the list then has no
                    // nearest-station card.
                    if (!nearestStation.isFresh) {
                        return@subscribe
                    }
                    adapter?.let { adapter ->
                        val nearestStationTitle = TextItemRecycler(getString(R.string.list_closest))
                        val nearestStationRecycler = StationItemRecycler(nearestStation, true)
                        adapter.removeNearbyCards()
                        adapter.removeStaleItems()
                        // Add new items if not already present
                        if (!adapter.items.contains(nearestStationRecycler)) {
                            val newItems = ArrayList<AdapterItem>()
                            // The heading is added only when missing. Because the heading goes
                            // into newItems before the station, both are inserted at index 0 with
                            // the heading first.
                            if (!adapter.items.contains(nearestStationTitle)) {
                                newItems.add(nearestStationTitle)
                            }
                            newItems.add(nearestStationRecycler)
                            adapter.items.addAll(0, newItems)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }, { throwable: Throwable ->
                    Timber.d(throwable, "Failed to fetch nearest stations")
                })
        stationsDisposable.add(disposable)
    }

    /**
     * Called only from refresh, after the list was cleared, and starts one favourites load.
     */
    private fun loadFavourites() {
        CommonTools.incrementFbCardLater()
        // The persisted value is reset to 0 here; showFavourites sets it to the current time only
        // when it actually adds stations.
        CanaryApp.sharedPreferences.edit().putLong("lastRefresh", 0L).apply()
        val countFav = favoritesRepository.countFavorites()

        // Updates the heading and empty card from the local count before any network result
        // arrives.
        updateFavouritesEmptyState(countFav)
        subscribeMessages()

        // With zero favourites nothing is fetched. showFavourites(emptyList()) still runs so that
        // updateCards picks the info cards.
        if (countFav > 0) {
            analyticsProvider.setUserProperty("stations_fav_number", countFav.toString())
            analyticsProvider.setUserProperty("last_refresh", System.currentTimeMillis().toString())
            favouritesDisposable.clear()
            val disposable = stationsRepository.getStationByIds(favoritesRepository.getFavorites(), false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                { stations ->
                    showFavourites(stations)
                },
                { throwable: Throwable ->
                    handleFavouritesError(throwable)
                }
            )
            favouritesDisposable.add(disposable)
        } else {
            showFavourites(emptyList())
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun updateFavouritesEmptyState(countFav: Int) {
        val emptyFavouritesTitle = getString(R.string.list_favourites_empty)
        val emptyFavouritesContent = getString(R.string.list_favourites_empty_content)
        val emptyFavouritesButton = getString(R.string.add)
        val cardEmptyItemRecycler = CardEmptyItemRecycler(emptyFavouritesTitle, emptyFavouritesContent, emptyFavouritesButton)
        // With zero favourites no request will finish, so the spinner is stopped here.
        if (countFav == 0) {
            refreshAllowed = false
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
            val textItemRecyclerStations = TextItemRecycler(getString(R.string.list_favourites))
            if (!adapter!!.items.contains(textItemRecyclerStations)) {
                // The heading appears only when the nearby_card preference is on (default true),
                // the same rule showFavourites uses.
                if (CanaryApp.sharedPreferences.getBoolean("nearby_card", true)) {
                    adapter!!.items.add(textItemRecyclerStations)
                }
            }
            if (!adapter!!.items.contains(cardEmptyItemRecycler)) {
                if (adapter!!.getFavoriteStations().size == 0) {
                    adapter!!.items.add(cardEmptyItemRecycler)
                }
            }
            adapter!!.notifyDataSetChanged()
        } else {
            if (adapter!!.items.contains(cardEmptyItemRecycler)) {
                adapter!!.items.remove(cardEmptyItemRecycler)
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * An UnknownHostException becomes EventNoInternet, which this fragment receives itself and
     * shows as a Snackbar. Any other error shows its localized message in a toast.
     */
    fun handleFavouritesError(throwable: Throwable) {
        binding.swipeRefresh.isRefreshing = false
        if (throwable is UnknownHostException) {
            EventBus.getDefault().post(EventNoInternet())
        } else {
            Toast.makeText(context, throwable.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Filters favourites, adds the remaining ones as station items, then rebuilds the info cards.
     * The spinner is stopped first in every case.
     */
    fun showFavourites(favoritesStations: List<Station>) {
        binding.swipeRefresh.isRefreshing = false
        if (favoritesStations.isNotEmpty()) {
            val looko2Enabled = CommonTools.isLooko2Enabled()
            val syngeosEnabled = CommonTools.isSyngeosEnabled()
            val perfectAirEnabled = CommonTools.isPerfectAirEnabled()
            val smogtokEnabled = CommonTools.isSmogtokEnabled()
            val luftdatenEnabled = CommonTools.isLuftdatenEnabled()
            val bleboxEnabled = CommonTools.isBleboxEnabled()
            val beskidEnabled = CommonTools.isBeskidEnabled()
            val filteredStations = ArrayList<Station>()

            // The else-if chain stops at the first match. Each dropped station is also removed
            // from local favourites. Example: a hidden LookO2 station with LookO2 enabled passes
            // the source checks and is then removed by the hidden check.
            for (favoritesStation in favoritesStations) {
                if (favoritesStation.isLookO2 && !looko2Enabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (favoritesStation.isSyngeos && !syngeosEnabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (favoritesStation.isPerfectAir && !perfectAirEnabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (favoritesStation.isSmogtok && !smogtokEnabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (favoritesStation.isLuftdaten && !luftdatenEnabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (favoritesStation.isBleBox && !bleboxEnabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (favoritesStation.isBeskid && !beskidEnabled) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else if (hiddenRepository.isStationHidden(favoritesStation.id)) {
                    favoritesRepository.removeFavoriteLocal(favoritesStation.id)
                } else {
                    filteredStations.add(favoritesStation)
                }
            }
            // Items are added only while the fragment is attached and resumed and at least one
            // station survived filtering; otherwise the list keeps what it had.
            if (isAdded && resumed.get() && filteredStations.size > 0) {
                val newFavouritesItems = ArrayList<AdapterItem>()
                CanaryApp.sharedPreferences.edit().putLong("lastRefresh", System.currentTimeMillis()).apply()
                adapter?.let {
                    // The heading is added only when the adapter has no favourite station items
                    // yet, so repeated loads do not stack a second heading.
                    if (it.getFavoriteStations().size == 0) {
                        val favouritesTitle = TextItemRecycler(getString(R.string.list_favourites))
                        if (!it.items.contains(favouritesTitle) && !newFavouritesItems.contains(favouritesTitle)) {
                            if (CanaryApp.sharedPreferences.getBoolean("nearby_card", true)) {
                                newFavouritesItems.add(favouritesTitle)
                            }
                        }
                    }
                    for (favouritesStation in filteredStations) {
                        val stationItemRecycler = StationItemRecycler(favouritesStation, false)
                        // Checking newFavouritesItems as well means a station repeated in one
                        // response is added once, and analytics fire only for newly added
                        // stations.
                        if (!it.items.contains(stationItemRecycler) && !newFavouritesItems.contains(stationItemRecycler)) {
                            val bundle = Bundle()
                            bundle.putString("id", favouritesStation.id.toString())
                            bundle.putInt("source", favouritesStation.sourceInt)
                            analyticsProvider.logEventFirebase("station_fav_show", bundle)
                            newFavouritesItems.add(stationItemRecycler)
                        }
                    }
                    it.items.addAll(newFavouritesItems)
                    Collections.sort(it.items, comparator)
                    it.setCompactMode(true)
                    it.notifyDataSetChanged()
                }
            }
        }
        // Runs for an empty list too. It runs after the favourites were added, so the empty-card
        // check in updateCards sees them.
        if (isAdded) {
            updateCards()
        }
    }

    /**
     * Single entry point for reloading the list. Passing true for force skips the time throttle
     * but not the attached and network checks.
     */
    fun refresh(force: Boolean) {
        if (!isAdded) {
            // A refresh posted before the fragment was removed may run after its view is gone.
            _binding?.swipeRefresh?.isRefreshing = false
            return
        }
        // Example: lastRefresh 10_000 and now 12_500 gives 2_500 ≤ 3_000, so a non-forced call
        // only stops the spinner; at 13_001 it would run.
        if (System.currentTimeMillis() - lastRefresh <= refreshIntervalMillis && !force) {
            binding.swipeRefresh.isRefreshing = false
            return
        }
        lastRefresh = System.currentTimeMillis()
        adapter?.let {
            // This wipes every card, including messages and info cards, which the loads below
            // rebuild.
            it.items.clear()
            it.setCompactMode(false)
            it.notifyDataSetChanged()
        }
        // Without a context the connectivity check is skipped and loading continues.
        if (context != null) {
            if (!CommonTools.isNetworkConnected(requireContext())) {
                EventBus.getDefault().post(EventNoInternet())
                refreshAllowed = false
                binding.swipeRefresh.isRefreshing = false
                return
            }
        }
        loadFavourites()
        // Only one nearby variant is requested. The combined card is used when its preference
        // (default true) and the feature flag are both on; otherwise the nearest station is used
        // when nearby_card is on; otherwise none is requested.
        if (CanaryApp.sharedPreferences.getBoolean("nearby_combined_card", true) && FeatureFlags.isNearbyCombinedEnabled) {
            addNearestCombined(locationProvider.lastLocationStored)
        } else if (CanaryApp.sharedPreferences.getBoolean("nearby_card", true)) {
            addNearestStations(locationProvider.lastLocationStored)
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        Log.d(TAG, "onChildViewDetachedFromWindow: ")
        // Every holder is cast to DataViewHolder; any other holder type from the adapter would
        // throw ClassCastException.
        val holder = binding.recyclerView.getChildViewHolder(view)
        (holder as DataViewHolder).detachView(view)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        Log.d(TAG, "onChildViewAttachedToWindow: ")
        // Same cast rule as in the detach callback; the attach is forwarded to the holder.
        val holder = binding.recyclerView.getChildViewHolder(view)
        (holder as DataViewHolder).attachView(view)
    }

    override fun onRefresh() {
        refresh(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the removal in onPause.
        locationProvider.addLocationHandlerListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && requireArguments().containsKey("lat")) {
            val location = Location("")
            location.latitude = requireArguments().getDouble("lat")
            location.longitude = requireArguments().getDouble("lon")
        }
        // A new instance always starts with the throttle open.
        this.lastRefresh = 0
        analyticsProvider.screenBuilderTracker("Stations")
        FirebaseCrashlytics.getInstance().log("navigation: Open Main Home Fragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStationsBinding.inflate(inflater, container, false)
        // Registering delivers sticky events at once, while resumed is still false. The sticky
        // handlers therefore return early and leave their events in place, and onResume replays
        // the favourites one.
        EventBus.getDefault().register(this)

        if (adapter == null) {
            adapter = AdapterMain(requireContext())
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnChildAttachStateChangeListener(this)

        // 80 dp converted to pixels for the spacing between items.
        val spacing = CommonTools.dpToPx(80f, binding.recyclerView.context).toInt()
        binding.recyclerView.addItemDecoration(SpacesItemDecoration(spacing))

        binding.swipeRefresh.setOnRefreshListener(this)
        binding.swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.colorPrimaryDarkGray),
            ContextCompat.getColor(requireContext(), R.color.colorPrimaryGray),
            ContextCompat.getColor(requireContext(), R.color.black)
        )

        return binding.root
    }

    override fun onDestroyView() {
        // Unregistering and disposing before binding is nulled keeps late events and Rx callbacks
        // from reaching a null binding.
        EventBus.getDefault().unregister(this)
        stationsDisposable.clear()
        messagesDisposable.clear()
        nearbyDisposable.clear()
        favouritesDisposable.clear()
        super.onDestroyView()
        _binding = null
    }

    // Receivers
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessageToDisplay) {
        if (!isAdded || adapter == null) {
            return
        }
        // showMessage handles null and already-clicked messages itself.
        showMessage(event.messageAws)
    }

    override fun onLocationMajorUpdate(location: Location) {
        Timber.d("onLocationMajorUpdate")
        if (isAdded) {
            // Forced, so a location change bypasses the 3 s throttle; it is posted to the UI
            // thread because refresh touches the adapter and views.
            requireActivity().runOnUiThread { refresh(true) }
        }
    }

    override fun onLocationUpdate(location: Location) {}

    override fun onPause() {
        // Cleared first so any callback arriving during the pause is dropped.
        resumed.set(false)
        locationProvider.removeLocationHandlerListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (binding.swipeRefresh.isRefreshing) {
            // The spinner is turned off and then on again so this refresh shows it; refresh or its
            // callbacks turn it off.
            binding.swipeRefresh.isRefreshing = false
        }
        resumed.set(true)
        adapter!!.setCompactMode(false)
        binding.swipeRefresh.isRefreshing = true

        // Not forced, so a resume within 3 s of the previous refresh only stops the spinner.
        onRefresh()
        // The sticky event was kept when registration in onCreateView delivered it before resumed
        // was true, so it is picked up here.
        val eventFav = EventBus.getDefault().getStickyEvent(EventRefreshFavouritesStations::class.java)
        if (eventFav != null) {
            Log.d(TAG, "onResume: get sticky")
            onEvent(eventFav)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventRemoveMessage: EventRemoveMessage) {
        if (!isAdded || adapter == null) {
            return
        }
        // Removes message cards matching the event id.
        adapter!!.removeMessageCards(eventRemoveMessage.id)
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventRemoveEnabled: EventRemoveEnabled) {
        // Written before the attached check, so the dismissal is stored even without a view. The
        // value true keeps updateCards from adding the enabled card again.
        CanaryApp.sharedPreferences.edit().putBoolean("new_airly_stations_warning", true).apply()
        if (!isAdded || adapter == null) {
            return
        }
        adapter!!.removeEnabledCards()
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventRemoveFB: EventRemoveFB) {
        if (!isAdded || adapter == null) {
            return
        }
        adapter!!.removeFacebookCards()
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventRemoveSupportCard: EventRemoveSupportCard) {
        if (!isAdded || adapter == null) {
            return
        }
        adapter!!.removeConsiderSupportingCards()
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventRemoveHowItWorksCards: EventRemoveHowItWorksCards) {
        if (!isAdded || adapter == null) {
            return
        }
        adapter!!.removeHowItWorksCards()
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventClickStation?) {
        // The event is nullable; only a non-null event opens StationActivity with its parcelable.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        event?.let {
            val intent = Intent(activity, StationActivity::class.java)
            intent.putExtra("station", event.parcelable)
            requireActivity().startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventRemoveRate: EventRemoveRate) {
        if (!isAdded || adapter == null) {
            return
        }
        adapter!!.removeRateAppCards()
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: EventRefreshFavouritesStations) {
        // The sticky event is removed only after a refresh ran while resumed, so one posted while
        // paused waits for onResume.
        if (!isAdded || !resumed.get()) {
            return
        }
        onRefresh()
        EventBus.getDefault().removeStickyEvent(EventRefreshFavouritesStations::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: EventRefreshHiddenStations) {
        // Follows the same rule as the favourites sticky event, but onResume does not replay this
        // one.
        if (!isAdded || !resumed.get()) {
            return
        }
        onRefresh()
        EventBus.getDefault().removeStickyEvent(EventRefreshHiddenStations::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNoInternet) {
        if (!isAdded) {
            return
        }
        // Besides stopping the spinner, this shows a long Snackbar with the no-internet message.
        refreshAllowed = false
        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.isRefreshing = false
        }
        Snackbar.make(requireView(), getString(R.string.error_no_internet), Snackbar.LENGTH_LONG).show()
    }

    companion object {
        private val TAG = MainHomeFragment::class.java.canonicalName
    }
}
