/*
 * Binds the my-location layout: a CoordinatorLayout root holding an app bar, a toolbar, a
 * checkbox, a NestedMapView, a plain overlay View and a location TextView. Both inflate overloads
 * create the view tree and hand it to bind. bind resolves the six children one by one and
 * constructs the binding only when none is missing; otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import pl.tajchert.canary.R;
import pl.tajchert.canary.ui.widget.NestedMapView;

public final class ActivityMylocationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * The names of mapView (id mapViewMyLocation) and locationText (id textMyLocation) differ from
   * their layout ids; the lookups in bind hold the mapping.
   */
  @NonNull
  public final CheckBox dynamicLocationCheckbox;

  @NonNull
  public final NestedMapView mapView;

  /**
   * Typed only as View, so any widget with id overlayMap satisfies the binding.
   */
  @NonNull
  public final View overlayMap;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMylocationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CheckBox dynamicLocationCheckbox,
      @NonNull NestedMapView mapView, @NonNull View overlayMap, @NonNull TextView locationText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.dynamicLocationCheckbox = dynamicLocationCheckbox;
    this.mapView = mapView;
    this.overlayMap = overlayMap;
    this.locationText = locationText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMylocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMylocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching happens below. Asking to attach
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_mylocation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMylocationBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its id.
    int id;
    // The order of lookups decides which id is reported when several are missing. For example,
    // with both toolbar and appbar absent, appbar is named because it is checked first and the
    // toolbar lookup never runs.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.dynamicLocationCheckbox;
      CheckBox dynamicLocationCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (dynamicLocationCheckbox == null) {
        break missingId;
      }

      id = R.id.mapViewMyLocation;
      NestedMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.overlayMap;
      View overlayMap = ViewBindings.findChildViewById(rootView, id);
      if (overlayMap == null) {
        break missingId;
      }

      id = R.id.textMyLocation;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All six children are non-null at this point, which the @NonNull fields rely on. The root
      // cast can still throw ClassCastException when the root is not a CoordinatorLayout.
      return new ActivityMylocationBinding((CoordinatorLayout) rootView, appBar,
          dynamicLocationCheckbox, mapView, overlayMap, locationText, toolbar);
    }
    // getResourceName converts the numeric id left by the failing lookup into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
