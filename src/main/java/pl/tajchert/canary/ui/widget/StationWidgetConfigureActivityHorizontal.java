package pl.tajchert.canary.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.koin.java.KoinJavaComponent;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.R;
import pl.tajchert.canary.data.FirebaseStation;
import pl.tajchert.canary.data.aws.Station;
import pl.tajchert.canary.data.repository.WidgetRepository;
import pl.tajchert.canary.ui.activity.SelectStationActivity;

/**
 * Configuration screen for the horizontal widget layout. It stores only the station id and shows a
 * single label.
 */
public class StationWidgetConfigureActivityHorizontal extends AppCompatActivity {
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    FirebaseStation selectedStation;
    @BindView(R.id.textStationValue)    TextView textStationValue;
    @BindView(R.id.toolbar)     Toolbar toolbar;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        // Set the view layout resource to use.
        setContentView(R.layout.station_widget_horizontal_configure);
        ButterKnife.bind(this);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.buttonAdd)
    public void onClickButtonAdd() {
        if(selectedStation != null && selectedStation.id != null) {
            final Context context = StationWidgetConfigureActivityHorizontal.this;
            // Store the selected station id locally
            saveStationId(StationWidgetConfigureActivityHorizontal.this, appWidgetId, selectedStation.id);
            // It is the responsibility of the configuration activity to update the app widget
            StationWidget.Companion.enqueueWidgetUpdate(context);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        } else {
            Toast.makeText(StationWidgetConfigureActivityHorizontal.this, getString(R.string.widget_config_empty), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.stationLayout)
    public void onClickStation() {
        //Start activity for result
        Intent intent = new Intent(this, SelectStationActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picker returns a Station under "selected_station"; the station of that id is
                // looked up in local storage.
                ArrayList<FirebaseStation> firebaseStations = CanaryApp.getStationLocalStorage().getFirebaseStations();
                if(firebaseStations.size() > 0) {
                    for (FirebaseStation tempStation : firebaseStations) {
                        // Entries with a null id are skipped before unboxing for the comparison.
                        if(tempStation != null && tempStation.id != null && ((Station) data.getParcelableExtra("selected_station")).getId() == tempStation.id) {
                            // The first station with a matching id is taken.
                            selectedStation = tempStation;
                            break;
                        }
                    }
                }
                // If nothing matched, selectedStation keeps any earlier selection.
                if (selectedStation != null) {
                    if (textStationValue != null) {
                        String textValue = "";
                        if (selectedStation.city != null && selectedStation.city.name != null && selectedStation.addressStreet != null) {
                            textValue = (selectedStation.city.name);
                        } else if (selectedStation.stationName != null) {
                            textValue = (selectedStation.stationName);
                        }
                        // The limit here is 15 characters plus "...". For example, a 20-character
                        // name is shown as 18 characters.
                        if(textValue.length() > 15) {
                            textValue = textValue.substring(0, 15) + "...";
                        }
                        textStationValue.setText(textValue);
                    }
                } else {
                    if (textStationValue != null) {
                        textStationValue.setText(getString(R.string.widget_config_select));
                    }
                }
            }
            if (resultCode == RESULT_CANCELED) {
                // The selection is cleared with the label, so Add does not save a station the
                // screen shows as unset.
                selectedStation = null;
                if (textStationValue != null) {
                    textStationValue.setText(getString(R.string.widget_config_select));
                }
            }
        }
    }

    static void saveStationId(Context context, int appWidgetId, long stationId) {
        // Through the widget's own repository, which the widget reads; written with commit(), so
        // the id is stored before the widget update that follows. This layout has no address or
        // details switches, so both are saved as false.
        KoinJavaComponent.<WidgetRepository>get(WidgetRepository.class).saveWidgetData(appWidgetId, false, false, stationId);
    }
}
