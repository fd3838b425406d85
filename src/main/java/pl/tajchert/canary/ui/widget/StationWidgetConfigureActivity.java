package pl.tajchert.canary.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.koin.java.KoinJavaComponent;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.R;
import pl.tajchert.canary.data.FirebaseStation;
import pl.tajchert.canary.data.aws.Station;
import pl.tajchert.canary.data.repository.WidgetRepository;
import pl.tajchert.canary.ui.activity.SelectStationActivity;

/**
 * Configuration screen shown when a station widget is placed. It stores the chosen station and the
 * two display flags under this widget's id, then hands the same id back to the host.
 */
public class StationWidgetConfigureActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)     Toolbar toolbar;
    @BindView(R.id.textStationValue)    TextView textStationValue;
    @BindView(R.id.textStationSubValue)    TextView textStationSubValue;
    @BindView(R.id.switchAddress)SwitchCompat switchAddress;
    @BindView(R.id.switchDetails)SwitchCompat switchDetails;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    FirebaseStation selectedStation;
    boolean showAddress;
    boolean showDetails;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        // Set the view layout resource to use.
        setContentView(R.layout.station_widget_configure);
        ButterKnife.bind(this);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra yields INVALID_APPWIDGET_ID, which the check below treats as having
            // no widget to configure.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        setSupportActionBar(toolbar);
        switchAddress.setChecked(false);
        showAddress = false;
        switchDetails.setChecked(false);
        showDetails = false;
    }

    @OnClick(R.id.buttonAdd)
    public void onClickButtonAdd() {
        // Saving needs a station with a non-null id, because the id is unboxed to a long below.
        // Without one, the user only gets a toast and the activity stays open.
        if(selectedStation != null && selectedStation.id != null) {
            final Context context = StationWidgetConfigureActivity.this;
            // Store the widget configuration locally
            // The switches are read again at save time, so their visible state decides what is
            // stored even if a click handler missed an update.
            if (switchDetails != null) {
                showDetails = switchDetails.isChecked();
            }
            if (switchAddress != null) {
                showAddress = switchAddress.isChecked();
            }
            // This writes with commit(), so the values are on disk before the widget update below
            // runs.
            saveWidgetConfig(StationWidgetConfigureActivity.this, appWidgetId, showAddress, showDetails, selectedStation.id);
            // It is the responsibility of the configuration activity to update the app widget
            StationWidget.Companion.enqueueWidgetUpdate(context);
            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK with the original id confirms the placement. Any other exit leaves the
            // RESULT_CANCELED set in onCreate.
            setResult(RESULT_OK, resultValue);
            finish();
        } else {
            Toast.makeText(StationWidgetConfigureActivity.this, getString(R.string.widget_config_empty), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.stationLayout)
    public void onClickStation() {
        //Start activity for result
        Intent intent = new Intent(this, SelectStationActivity.class);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.displayAddressLayout)
    public void onClickShowAddress() {
        if (switchAddress != null) {
            // setChecked() does not fire the switch's click listener, so the field is updated here
            // as well.
            switchAddress.setChecked(!switchAddress.isChecked());
            showAddress = switchAddress.isChecked();
        }
    }

    @OnClick(R.id.switchAddress)
    public void onClickShowAddressSwitch() {
        // By the time a CompoundButton's click listener runs, it has already toggled, so
        // isChecked() returns the new state.
        showAddress = switchAddress.isChecked();
    }

    @OnClick(R.id.displayDetailsLayout)
    public void onClickShowDetails() {
        if (switchDetails != null) {
            switchDetails.setChecked(!switchDetails.isChecked());
            showDetails = switchDetails.isChecked();
        }
    }

    @OnClick(R.id.switchDetails)
    public void onClickShowDetailsSwitch() {
        showDetails = switchDetails.isChecked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picker returns a Station under "selected_station"; the station of that id is
                // taken from the local storage the picker lists from.
                long stationId = ((Station) data.getParcelableExtra("selected_station")).getId();
                selectedStation = null;
                for (FirebaseStation tempStation : CanaryApp.getStationLocalStorage().getFirebaseStations()) {
                    if (tempStation != null && tempStation.id != null && stationId == tempStation.id) {
                        selectedStation = tempStation;
                    }
                }
                if (selectedStation != null) {
                    if (textStationValue != null) {
                        String textValue = "";
                        // The city name is used only when a street address also exists. Otherwise
                        // the station name is used, and if neither applies the label is empty.
                        if (selectedStation.city != null && selectedStation.city.name != null && selectedStation.addressStreet != null) {
                            textValue = (selectedStation.city.name);
                        } else if (selectedStation.stationName != null) {
                            textValue = (selectedStation.stationName);
                        }
                        // Long labels are cut to 30 characters plus "...". For example, a
                        // 42-character name is shown as 33 characters.
                        if(textValue.length() > 30) {
                            textValue = textValue.substring(0, 30) + "...";
                        }
                        textStationValue.setText(textValue);
                        // The address line is shown only for a non-empty street and is hidden
                        // otherwise.
                        if (selectedStation.addressStreet != null && selectedStation.addressStreet.length() > 0) {
                            if (textStationSubValue != null) {
                                textStationSubValue.setVisibility(View.VISIBLE);
                                String textSubValue = (selectedStation.addressStreet);
                                if(textSubValue.length() > 30) {
                                    textSubValue = textSubValue.substring(0, 30) + "...";
                                }
                                textStationSubValue.setText(textSubValue);
                            }
                        } else {
                            if (textStationSubValue != null) {
                                textStationSubValue.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (textStationValue != null) {
                        textStationValue.setText(getString(R.string.widget_config_select));
                    }
                    if (textStationSubValue != null) {
                        textStationSubValue.setVisibility(View.GONE);
                    }
                }
            }
            // Backing out of the picker clears the selection, resets the label to the selection
            // prompt and hides the address line.
            if (resultCode == RESULT_CANCELED) {
                selectedStation = null;
                if (textStationValue != null) {
                    textStationValue.setText(getString(R.string.widget_config_select));
                }
                if (textStationSubValue != null) {
                    textStationSubValue.setVisibility(View.GONE);
                }
            }
        }
    }

    // Write this widget's configuration to the SharedPreferences object
    static void saveWidgetConfig(Context context, int appWidgetId, boolean showAddress, boolean showDetails, long stationId) {
        // Through the widget's own repository (its preferences file, written with commit()), which
        // the widget reads.
        KoinJavaComponent.<WidgetRepository>get(WidgetRepository.class).saveWidgetData(appWidgetId, showAddress, showDetails, stationId);
    }

    // Read the station id from the SharedPreferences object for this widget.
    // If there is no preference saved, Long.MAX_VALUE is returned
    static long loadStationId(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("pl.tajchert.canary.widgets", 0);
        long stationId = prefs.getLong("appwidget_" + appWidgetId + "_stationid", Long.MAX_VALUE);
        return stationId;
    }

    static boolean loadShowAddress(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("pl.tajchert.canary.widgets", 0);
        // If nothing is stored for this id, the result is false, matching the switches' initial
        // unchecked state.
        boolean value = prefs.getBoolean("appwidget_" + appWidgetId + "_address", false);
        return value;
    }

    static boolean loadShowDetails(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("pl.tajchert.canary.widgets", 0);
        boolean value = prefs.getBoolean("appwidget_" + appWidgetId + "_details", false);
        return value;
    }

    /**
     * Removes all three keys for this widget. apply() writes in the background and does not report
     * failure.
     */
    static void removeWidgetConfig(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("pl.tajchert.canary.widgets", 0).edit();
        prefs.remove("appwidget_" + appWidgetId + "_stationid");
        prefs.remove("appwidget_" + appWidgetId + "_address");
        prefs.remove("appwidget_" + appWidgetId + "_details");
        prefs.apply();
    }
}
