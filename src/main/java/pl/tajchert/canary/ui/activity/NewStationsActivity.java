/*
 * Shows a screen that lets the user toggle LookO2 stations and stores the choice in shared
 * preferences. The checkbox writes the "use_looko2" flag immediately on every change. The save
 * button only clears the "new_stations_warning_look" flag and closes the screen. Leaving with back
 * therefore keeps the toggle but not the dismissal.
 */
package pl.tajchert.canary.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.common.CommonTools;
import pl.tajchert.canary.R;

public class NewStationsActivity extends AppCompatActivity {
    public static final String TAG = NewStationsActivity.class.getCanonicalName();

    @BindView(R.id.checkboxLook)
    CheckBox checkBoxLook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stations);
        // Must follow setContentView, because binding looks up checkBoxLook in the inflated
        // layout; before this line the field is null.
        ButterKnife.bind(this);

        checkBoxLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: ");
                // apply queues the write asynchronously, so a toggle does not block the UI thread
                // on disk.
                CanaryApp.getSharedPreferences().edit().putBoolean("use_looko2", isChecked).apply();
            }
        });
    }

    /**
     * Builds a new cancelable dialog on each call. The OK button's handler is empty, so pressing
     * it only dismisses the dialog.
     */
    public void onClickButtonAboutLook(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.looko2));
        alertDialog.setMessage(getString(R.string.looko2_about));
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setNeutralButton(getString(R.string.www), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button, labelled with R.string.www, calls CommonTools.showBuyDialog
                // with this activity and its analytics object.
                CommonTools.INSTANCE.showBuyDialog(NewStationsActivity.this, CanaryApp.getAnalytics(NewStationsActivity.this));
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public void onClickButtonSave(View view) {
        CanaryApp.getSharedPreferences().edit().putBoolean("new_stations_warning_look", false).apply();
        // apply has already updated the in-memory preferences before finish, so the cleared flag
        // is visible to the next reader.
        finish();
    }
}
