/*
 * Shows a ranking of cities, loaded from the cities repository, in a RecyclerView with
 * pull-to-refresh. onViewCreated calls onRefresh, which hides the two PM labels, empties the list
 * and calls fetchCities. That request runs on the io scheduler and returns on the main thread. On
 * success, handleCities fills the adapter and shows the labels; on error, the labels stay hidden
 * and a snackbar appears. Only one request is kept at a time, in a CompositeDisposable, and the
 * view binding is read through safe calls so that callbacks do nothing once it is null.
 */
package pl.tajchert.canary.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.aws.cities.ResponseCitiesAvg
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.RepositoryCities
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.databinding.FragmentCityRankingBinding
import pl.tajchert.canary.ui.AdapterCityRanking

class CityRankingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    AdapterCityRanking.OnClickCityListener {

    private var adapter: AdapterCityRanking? = null
    private var binding: FragmentCityRankingBinding? = null
    private val citiesRepository: RepositoryCities by inject()
    private val analyticsProvider: AnalyticsProvider by inject()
    /**
     * Holds at most the fetch in flight, because fetchCities clears it before adding a new
     * subscription.
     */
    private val disposables = CompositeDisposable()

    private fun showNoInternetSnackbar() {
        // getString needs an attached fragment, so the spinner reset and snackbar are skipped when
        // detached.
        if (isAdded) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            binding?.swipeRefreshLayout?.let { view ->
                Snackbar.make(
                    view,
                    getString(R.string.error_no_internet),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun fetchCities() {
        binding?.swipeRefreshLayout?.isRefreshing = true
        // Disposes any earlier request so two refreshes in a row cannot both write into the
        // adapter.
        disposables.clear()
        disposables.add(
            citiesRepository.getCitiesSmallAvg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { stopRefreshing() }
                .subscribe(
                    {
                        handleCities(it)
                    },
                    {
                        binding?.textViewPm10?.visibility = View.GONE
                        binding?.textViewPm25?.visibility = View.GONE
                        showNoInternetSnackbar()
                    })
        )
    }

    private fun handleCities(response: ResponseCitiesAvg) {
        println("City response")
        // The adapter holds an ArrayList, so the response list is cast and stored as is; onRefresh
        // later calls clear on this same list object.
        adapter?.cities = response.cities as ArrayList<ResponseCitiesAvg.City>
        binding?.textViewPm10?.visibility = View.VISIBLE
        binding?.textViewPm25?.visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
    }

    private fun stopRefreshing() {
        binding?.swipeRefreshLayout?.isRefreshing = false
    }

    override fun onRefresh() {
        if (isAdded) {
            binding?.textViewPm10?.visibility = View.GONE
            binding?.textViewPm25?.visibility = View.GONE
            // The snackbar is only an early warning: the fetch below still runs even when there is
            // no network.
            if (!CommonTools.isNetworkConnected(requireContext())) {
                showNoInternetSnackbar()
            }
            adapter?.cities?.clear()
            adapter?.notifyDataSetChanged()
        }
        // This runs outside the isAdded check, so a refresh always starts a request.
        fetchCities()
    }

    override fun onClick(v: View) {
        // Clears the list here, and onRefresh then clears it again and reloads.
        adapter!!.cities.clear()
        adapter!!.notifyDataSetChanged()
        onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCityRankingBinding.inflate(layoutInflater, container, false)
        adapter = AdapterCityRanking()
        binding!!.recyclerCityRanking.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerCityRanking.adapter = adapter
        binding!!.swipeRefreshLayout.setOnRefreshListener(this)
        // The spinner starts at the top and stops 142 dp lower, converted to pixels for the
        // current screen density.
        binding!!.swipeRefreshLayout.setProgressViewOffset(
            false, 0,
            CommonTools.dpToPx(142f, requireContext()).toInt()
        )
        // The spinner cycles through these three colours in order.
        binding!!.swipeRefreshLayout.setColorSchemeColors(
            *intArrayOf(
                ContextCompat.getColor(
                    binding!!.swipeRefreshLayout.context,
                    R.color.colorPrimaryDarkGray
                ),
                ContextCompat.getColor(
                    binding!!.swipeRefreshLayout.context,
                    R.color.colorPrimaryGray
                ),
                ContextCompat.getColor(binding!!.swipeRefreshLayout.context, R.color.black)
            )
        )
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        // Disposal runs before super, so a pending result cannot reach handleCities after the view
        // is torn down.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseCrashlytics.getInstance().log("navigation: Open City Ranking Fragment")
        analyticsProvider.screenBuilderTracker("CityRankingFragment")
        // observeOn posts the result to a later main-thread message, so handleCities runs after
        // the labels below are set and hidden, and makes them visible only then.
        onRefresh()
        binding!!.textViewPm25.setText(QualityIndex.getName(69L), TextView.BufferType.SPANNABLE)
        binding!!.textViewPm10.setText(QualityIndex.getName(3L), TextView.BufferType.SPANNABLE)
        binding!!.textViewPm10.visibility = View.GONE
        binding!!.textViewPm25.visibility = View.GONE
    }

    companion object {
        fun newInstance(): CityRankingFragment {
            return CityRankingFragment()
        }
    }
}
