/*
 * Binds a MapFragment to its view hierarchy by looking up eighteen views under source and storing
 * each one directly in a field of the target. These are the map view, the station details card and
 * its three texts, a click background, a progress bar, seven pollutant filter buttons, their menu
 * and a filter label card. No listeners are set here, so any click or filter handling must be
 * attached by the fragment itself after binding. unbind nulls the same eighteen fields and then
 * target, after which the fragment's view fields must not be read.
 */
package pl.tajchert.canary.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.MapView;

import pl.tajchert.canary.R;

public class MapFragment_ViewBinding<T extends MapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MapFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws at bind time and
    // names the field in the message, instead of leaving a null field to fail later. No MapView
    // lifecycle calls are made here.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.sensorLinear = Utils.findRequiredViewAsType(source, R.id.sensorLinear, "field 'sensorLinear'", LinearLayout.class);
    target.cardStationDetails = Utils.findRequiredViewAsType(source, R.id.cardStationDetails, "field 'cardStationDetails'", CardView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'textViewName'", TextView.class);
    target.textViewAddress = Utils.findRequiredViewAsType(source, R.id.textViewAddress, "field 'textViewAddress'", TextView.class);
    target.textViewOwner = Utils.findRequiredViewAsType(source, R.id.textViewOwner, "field 'textViewOwner'", TextView.class);
    // backgroundClick is stored as a plain View, so no type check is made for it.
    target.backgroundClick = Utils.findRequiredView(source, R.id.backgroundClick, "field 'backgroundClick'");
    target.chartProgress = Utils.findRequiredViewAsType(source, R.id.chartProgress, "field 'chartProgress'", ProgressBar.class);
    // Each of the seven filter buttons maps one id onto one field, and the id and field names
    // differ in form (filter_pm25 goes to fabFilterPm25). Renaming either side therefore means
    // editing the matching line here.
    target.fabFilterO3 = Utils.findRequiredViewAsType(source, R.id.filter_O3, "field 'fabFilterO3'", FloatingActionButton.class);
    target.fabFilterNO2 = Utils.findRequiredViewAsType(source, R.id.filter_NO2, "field 'fabFilterNO2'", FloatingActionButton.class);
    target.fabFilterCO = Utils.findRequiredViewAsType(source, R.id.filter_CO, "field 'fabFilterCO'", FloatingActionButton.class);
    target.fabFilterSO2 = Utils.findRequiredViewAsType(source, R.id.filter_SO2, "field 'fabFilterSO2'", FloatingActionButton.class);
    target.fabFilterC6H6 = Utils.findRequiredViewAsType(source, R.id.filter_C6H6, "field 'fabFilterC6H6'", FloatingActionButton.class);
    target.fabFilterPm25 = Utils.findRequiredViewAsType(source, R.id.filter_pm25, "field 'fabFilterPm25'", FloatingActionButton.class);
    target.fabFilterPm10 = Utils.findRequiredViewAsType(source, R.id.filter_pm10, "field 'fabFilterPm10'", FloatingActionButton.class);
    target.menuFabFilter = Utils.findRequiredViewAsType(source, R.id.menuFabFilter, "field 'menuFabFilter'", FloatingActionMenu.class);
    target.cardFilterText = Utils.findRequiredViewAsType(source, R.id.cardFilterText, "field 'cardFilterText'", CardView.class);
    target.textParamNameFilter = Utils.findRequiredViewAsType(source, R.id.textParamNameFilter, "field 'textParamNameFilter'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second call throws because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;
    target.sensorLinear = null;
    target.cardStationDetails = null;
    target.textViewName = null;
    target.textViewAddress = null;
    target.textViewOwner = null;
    target.backgroundClick = null;
    target.chartProgress = null;
    target.fabFilterO3 = null;
    target.fabFilterNO2 = null;
    target.fabFilterCO = null;
    target.fabFilterSO2 = null;
    target.fabFilterC6H6 = null;
    target.fabFilterPm25 = null;
    target.fabFilterPm10 = null;
    target.menuFabFilter = null;
    target.cardFilterText = null;
    target.textParamNameFilter = null;

    // Dropping target here stops this binder from holding the fragment.
    this.target = null;
  }
}
