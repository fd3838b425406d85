/*
 * Maps the fragment_map layout onto public final fields. The layout is a CoordinatorLayout root
 * with a MapView, a FloatingActionMenu, seven FloatingActionButton children, two CardViews, a
 * ProgressBar, a LinearLayout and several text views. Both inflate overloads end in bind, which
 * looks up twenty children in a fixed order and stops at the first one missing. messageCardContent
 * is an included layout, so bind passes it to MessageContentBinding.bind and stores the nested
 * binding instead of the raw view. All fields are set once in the private constructor.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.MapView;

import pl.tajchert.canary.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed only as View, so bind accepts whatever view carries this ID, and callers get no
   * widget-specific methods from the field.
   */
  @NonNull
  public final View backgroundClick;

  @NonNull
  public final CardView cardFilterText;

  @NonNull
  public final CardView cardStationDetails;

  @NonNull
  public final ProgressBar chartProgress;

  @NonNull
  public final FloatingActionButton filterC6H6;

  @NonNull
  public final FloatingActionButton filterCO;

  @NonNull
  public final FloatingActionButton filterNO2;

  @NonNull
  public final FloatingActionButton filterO3;

  @NonNull
  public final FloatingActionButton filterSO2;

  @NonNull
  public final FloatingActionButton filterpm10;

  @NonNull
  public final FloatingActionButton filterpm25;

  /**
   * This class only stores the MapView reference and makes no lifecycle calls on it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final FloatingActionMenu menuFabFilter;

  /**
   * Holds a nested binding object for the included layout rather than the included root view.
   */
  @NonNull
  public final MessageContentBinding messageCardContent;

  @NonNull
  public final LinearLayout sensorLinear;

  @NonNull
  public final TextView textParamNameFilter;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewOwner;

  @NonNull
  public final TextView textViewTime;

  /**
   * Parameter order matches the lookups in bind and the call at its end. Many parameters share a
   * type, so swapping two of them would still compile but would bind the wrong views.
   */
  private FragmentMapBinding(@NonNull CoordinatorLayout rootView, @NonNull View backgroundClick,
      @NonNull CardView cardFilterText, @NonNull CardView cardStationDetails,
      @NonNull ProgressBar chartProgress, @NonNull FloatingActionButton filterC6H6,
      @NonNull FloatingActionButton filterCO, @NonNull FloatingActionButton filterNO2,
      @NonNull FloatingActionButton filterO3, @NonNull FloatingActionButton filterSO2,
      @NonNull FloatingActionButton filterpm10, @NonNull FloatingActionButton filterpm25,
      @NonNull MapView mapView, @NonNull FloatingActionMenu menuFabFilter,
      @NonNull MessageContentBinding messageCardContent, @NonNull LinearLayout sensorLinear,
      @NonNull TextView textParamNameFilter, @NonNull TextView textViewAddress,
      @NonNull TextView textViewName, @NonNull TextView textViewOwner,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.backgroundClick = backgroundClick;
    this.cardFilterText = cardFilterText;
    this.cardStationDetails = cardStationDetails;
    this.chartProgress = chartProgress;
    this.filterC6H6 = filterC6H6;
    this.filterCO = filterCO;
    this.filterNO2 = filterNO2;
    this.filterO3 = filterO3;
    this.filterSO2 = filterSO2;
    this.filterpm10 = filterpm10;
    this.filterpm25 = filterpm25;
    this.mapView = mapView;
    this.menuFabFilter = menuFabFilter;
    this.messageCardContent = messageCardContent;
    this.sensorLinear = sensorLinear;
    this.textParamNameFilter = textParamNameFilter;
    this.textViewAddress = textViewAddress;
    this.textViewName = textViewName;
    this.textViewOwner = textViewOwner;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the inflated root gets no layout params from a parent and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the inflated root, which bind needs. When attaching
    // is requested, it is done with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in ID name order, with capitals before lower case (filterSO2 comes before
      // filterpm10). For example, if both filterCO and mapView are missing, the error names
      // filterCO.
      id = R.id.backgroundClick;
      View backgroundClick = ViewBindings.findChildViewById(rootView, id);
      if (backgroundClick == null) {
        break missingId;
      }

      id = R.id.cardFilterText;
      CardView cardFilterText = ViewBindings.findChildViewById(rootView, id);
      if (cardFilterText == null) {
        break missingId;
      }

      id = R.id.cardStationDetails;
      CardView cardStationDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardStationDetails == null) {
        break missingId;
      }

      id = R.id.chartProgress;
      ProgressBar chartProgress = ViewBindings.findChildViewById(rootView, id);
      if (chartProgress == null) {
        break missingId;
      }

      id = R.id.filterC6H6;
      FloatingActionButton filterC6H6 = ViewBindings.findChildViewById(rootView, id);
      if (filterC6H6 == null) {
        break missingId;
      }

      id = R.id.filterCO;
      FloatingActionButton filterCO = ViewBindings.findChildViewById(rootView, id);
      if (filterCO == null) {
        break missingId;
      }

      id = R.id.filterNO2;
      FloatingActionButton filterNO2 = ViewBindings.findChildViewById(rootView, id);
      if (filterNO2 == null) {
        break missingId;
      }

      id = R.id.filterO3;
      FloatingActionButton filterO3 = ViewBindings.findChildViewById(rootView, id);
      if (filterO3 == null) {
        break missingId;
      }

      id = R.id.filterSO2;
      FloatingActionButton filterSO2 = ViewBindings.findChildViewById(rootView, id);
      if (filterSO2 == null) {
        break missingId;
      }

      id = R.id.filterpm10;
      FloatingActionButton filterpm10 = ViewBindings.findChildViewById(rootView, id);
      if (filterpm10 == null) {
        break missingId;
      }

      id = R.id.filterpm25;
      FloatingActionButton filterpm25 = ViewBindings.findChildViewById(rootView, id);
      if (filterpm25 == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.menuFabFilter;
      FloatingActionMenu menuFabFilter = ViewBindings.findChildViewById(rootView, id);
      if (menuFabFilter == null) {
        break missingId;
      }

      id = R.id.messageCardContent;
      // Found as a plain View because it is the root of an included layout; a null here reports
      // the messageCardContent ID.
      View messageCardContent = ViewBindings.findChildViewById(rootView, id);
      if (messageCardContent == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups here, so any exception it raises surfaces
      // ahead of a missing sensorLinear or text view.
      MessageContentBinding binding_messageCardContent = MessageContentBinding.bind(messageCardContent);

      id = R.id.sensorLinear;
      LinearLayout sensorLinear = ViewBindings.findChildViewById(rootView, id);
      if (sensorLinear == null) {
        break missingId;
      }

      id = R.id.textParamNameFilter;
      TextView textParamNameFilter = ViewBindings.findChildViewById(rootView, id);
      if (textParamNameFilter == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewOwner;
      TextView textViewOwner = ViewBindings.findChildViewById(rootView, id);
      if (textViewOwner == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout happens only after all twenty lookups succeed, so a missing
      // child is reported before a wrongly typed root.
      return new FragmentMapBinding((CoordinatorLayout) rootView, backgroundClick, cardFilterText,
          cardStationDetails, chartProgress, filterC6H6, filterCO, filterNO2, filterO3, filterSO2,
          filterpm10, filterpm25, mapView, menuFabFilter, binding_messageCardContent, sensorLinear,
          textParamNameFilter, textViewAddress, textViewName, textViewOwner, textViewTime);
    }
    // Example: with mapView absent, id holds R.id.mapView, and the message ends with mapView's
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
