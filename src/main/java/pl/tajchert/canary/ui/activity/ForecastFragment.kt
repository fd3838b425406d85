/*
 * Lists forecast entries in a RecyclerView fed by AdapterForecast and routes taps on them, which
 * arrive as EventBus events, to the details screen or the external forecast site. The view is
 * built in onCreateView, and the fragment subscribes to the bus in onViewCreated and unsubscribes
 * in onDestroyView, so events are handled only while a view exists. Swipe to refresh empties the
 * current adapter and binds a new one, showing a snackbar first when there is no network.
 */
package pl.tajchert.canary.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.events.EventClickEkoPrognoza
import pl.tajchert.canary.data.events.EventClickForecast
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.FragmentForecastBinding
import pl.tajchert.canary.ui.AdapterForecast

class ForecastFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every later use reads it with !!.
     */
    private var binding: FragmentForecastBinding? = null
    private var adapter: AdapterForecast? = null
    private val analyticsProvider: AnalyticsProvider by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentForecastBinding.inflate(inflater, container, false)
        // onRefresh calls AdapterForecast.create() again in the same way.
        adapter = AdapterForecast.create()
        with(binding!!) {
            recyclerForecast.layoutManager = LinearLayoutManager(context)
            recyclerForecast.adapter = adapter
            swipeRefresh.setOnRefreshListener(this@ForecastFragment)
            // The refresh spinner cycles through these three colours.
            swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.colorPrimaryDarkGray),
                ContextCompat.getColor(requireContext(), R.color.colorPrimaryGray),
                ContextCompat.getColor(requireContext(), R.color.black)
            )
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        // Unregisters before the view goes away, pairing with the register call in onViewCreated,
        // since EventBus throws when the same subscriber registers twice on a recreated view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs on the main thread because it starts an activity, and passes the clicked item's
     * parcelable under the "forecast" key that ForecastDetailsActivity reads.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEvent(eventClickForecast: EventClickForecast) {
        val forecast = Intent(activity, ForecastDetailsActivity::class.java)
        forecast.putExtra("forecast", eventClickForecast.parcelable)
        requireActivity().startActivity(forecast)
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onEvent(eventClickEkoPrognoza: EventClickEkoPrognoza) {
        analyticsProvider.logEventFirebase("ekoprognoza_website_visit", null)
        requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://ekoprognoza.pl")))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        FirebaseCrashlytics.getInstance().log("navigation: Open Forecast Fragment")

        analyticsProvider.screenBuilderTracker("ForecastFragment")
    }

    fun showNoInternetMessage() {
        if (!isAdded) {
            return
        }
                
        // Stops the spinner so a refresh that found no network does not keep spinning behind the
        // snackbar.
        if (binding!!.swipeRefresh.isRefreshing) {
            binding!!.swipeRefresh.setRefreshing(false)
        }
        Snackbar.make(requireView(), getString(R.string.error_no_internet), Snackbar.LENGTH_LONG).show()
    }

    override fun onRefresh() {
        if (!isAdded) {
            return
        }

        val context = requireContext()

        // Without a network the message is shown, but the refresh still goes on below.
        if (!CommonTools.isNetworkConnected(context)) {
            showNoInternetMessage()
        }
        // Empties and notifies the current adapter, then binds whatever AdapterForecast.create()
        // returns now.
        adapter?.let {
            it.substances.clear()
            it.notifyDataSetChanged()
        }
        adapter = AdapterForecast.create()
        binding!!.recyclerForecast.adapter = adapter
        // Ends the spinner right away, since the new adapter is bound synchronously above.
        binding!!.swipeRefresh.setRefreshing(false)
    }
}
