/*
 * Configures a home-screen widget for one station. onCreate reads the widget id from the launching
 * intent, marks the result as canceled and wires the row and switch listeners. Tapping the station
 * row opens AddStationActivity for a result, and onActivityResult stores the returned station and
 * fills the labels. Saving needs a chosen station; it writes the settings under the widget id to
 * WidgetRepository, queues a widget update, logs analytics and returns RESULT_OK with the id.
 */
package pl.tajchert.canary.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.LocationProvider
import pl.tajchert.canary.data.repository.WidgetRepository
import pl.tajchert.canary.databinding.StationWidgetConfigureBinding
import pl.tajchert.canary.ui.activity.AddStationActivity
import pl.tajchert.canary.ui.activity.ThemedActivityBase
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

class StationWidgetActivity : ThemedActivityBase() {

    private val analyticsProvider: AnalyticsProvider by inject<AnalyticsProvider>()
    private val locationProvider: LocationProvider by inject<LocationProvider>()

    private var permissionCallback: PermissionCallback = object : PermissionCallback {
        override fun permissionGranted() {}

        override fun permissionRefused() {
        }
    }
    private var showDetails = false
    private var showAddress = false
    private var binding: StationWidgetConfigureBinding? = null
    /**
     * Starts at 0 and is overwritten from the intent extras; it keys the saved settings and is
     * sent back in the result intent.
     */
    private var appWidgetId = 0
    /**
     * Null until the picker returns a station; saveConfiguration refuses to save while it is null,
     * and a canceled pick resets it to null.
     */
    private var selectedStation: Station? = null

    private val widgetRepository: WidgetRepository by inject<WidgetRepository>()

    private fun saveConfiguration() {
        if (selectedStation == null) {
            Toast.makeText(this, getString(R.string.widget_config_empty), Toast.LENGTH_LONG).show()
            return
        }
        // Both switches are read again just before saving, so the stored flags match what is on
        // screen; if binding is null, the flags keep their last values.
        binding?.let { showAddress = it.switchAddress.isChecked }
        binding?.let { showDetails = it.switchDetails.isChecked }

        widgetRepository.saveWidgetData(
            appWidgetId = appWidgetId,
            displayDetails = showDetails,
            displayAddress = showAddress,
            stationId = selectedStation!!.id
        )

        // The update is queued only after the settings have been stored under appWidgetId.
        StationWidget.enqueueWidgetUpdate(this)
        analyticsProvider.setUserProperty("hasWidget", "true")
        analyticsProvider.logEventFirebase("widgetAdd", Bundle())
        // The result must carry the same widget id with RESULT_OK; until this point the
        // RESULT_CANCELED set in onCreate stands.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }



    private fun onSaveClick(view: View) {
        saveConfiguration()
    }

    private fun onSelectStationClick(view: View) {
        val intent = Intent(this, AddStationActivity::class.java)
        intent.putExtra("shouldReturnResult", true)
        // Request code 1 is the value onActivityResult checks before it handles the reply.
        startActivityForResult(intent, 1)
    }

    /**
     * Tapping the row flips the switch in code and then copies its new state; tapping the switch
     * itself only copies, because the switch has already toggled.
     */
    private fun onDetailsRowClick(view: View) {
        binding!!.switchDetails.isChecked = !binding!!.switchDetails.isChecked
        showDetails = binding!!.switchDetails.isChecked
    }

    private fun onDetailsSwitchClick(view: View) {
        showDetails = binding!!.switchDetails.isChecked
    }

    private fun onAddressRowClick(view: View) {
        binding!!.switchAddress.isChecked = !binding!!.switchAddress.isChecked
        showAddress = binding!!.switchAddress.isChecked
    }

    private fun onAddressSwitchClick(view: View) {
        showAddress = binding!!.switchAddress.isChecked
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                // The station comes back as a Parcelable extra under "selected_station" and is
                // cast to Station.
                selectedStation = data!!.getParcelableExtra<Parcelable>("selected_station") as Station
                if (selectedStation != null) {
                    if (binding != null) {

                        // The main label uses the address, or the city when the address is blank;
                        // for example, a 35-character address becomes its first 30 characters plus
                        // "...", 33 characters in all.
                        var address: String = if (selectedStation!!.address.isBlank()) {
                            selectedStation!!.city
                        } else {
                            selectedStation!!.address
                        }
                        if (address.length > 30) {
                            address = address.substring(0, 30) + "..."
                        }
                        binding!!.textStationValue.text = address
                        // This uses isNotEmpty rather than isBlank, so an address of only spaces
                        // shows the city above and the spaces in the sub label.
                        if (selectedStation!!.address.isNotEmpty()) {
                            binding!!.textStationSubValue.visibility = View.VISIBLE
                            var addressSmall: String = selectedStation!!.address
                            if (addressSmall.length > 30) {
                                addressSmall = addressSmall.substring(0, 30) + "..."
                            }
                            binding!!.textStationSubValue.text = addressSmall
                        } else {
                            binding!!.textStationSubValue.visibility = View.GONE
                        }
                    }
                } else {
                    binding!!.textStationValue.text = getString(R.string.widget_config_select)
                    binding!!.textStationSubValue.visibility = View.GONE
                }
            }
            // On cancel the selection is cleared with the labels, so a station picked earlier is
            // not saved while the screen shows none.
            if (resultCode == RESULT_CANCELED) {
                selectedStation = null
                binding!!.textStationValue.text = getString(R.string.widget_config_select)
                binding!!.textStationSubValue.visibility = View.GONE
            }
        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)

        binding = StationWidgetConfigureBinding.inflate(layoutInflater)
        setContentView(binding!!.root)




        // Find the widget id from the intent.
        val extras = intent.extras
        if (extras != null) {
            // A missing id extra falls back to INVALID_APPWIDGET_ID, which the check below treats
            // as a launch without a widget.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not return, so the rest of onCreate still runs and sets up the views
            // before the activity closes.
            finish()
        }

        setSupportActionBar(binding!!.toolbar)

        // Both switches start off with matching flags, so a widget saved without touching them
        // shows neither details nor address.
        binding!!.switchDetails.isChecked = false
        showDetails = false

        binding!!.switchAddress.isChecked = false
        showAddress = false

        binding!!.buttonAdd.setOnClickListener (
            this::onSaveClick
        )

        binding!!.stationLayout.setOnClickListener (
            this::onSelectStationClick
        )
        binding!!.displayDetailsLayout.setOnClickListener (
            this::onDetailsRowClick
        )
        binding!!.switchDetails.setOnClickListener (
            this::onDetailsSwitchClick
        )
        binding!!.displayAddressLayout.setOnClickListener (
            this::onAddressRowClick
        )
        binding!!.switchAddress.setOnClickListener (
            this::onAddressSwitchClick
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released with the view; the null-safe let calls in saveConfiguration then
        // skip reading the switches.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Nammu is initialized with this activity on every resume, not just once in onCreate.
        Nammu.init(this)
    }
}
