/*
 * Builds or wraps the widget configuration screen, whose root is a RelativeLayout, and exposes its
 * toolbar, add button, two switches, text views, image and container layouts as typed fields.
 * Callers either use one of two inflate overloads, which both end in bind, or call bind on a view
 * they already hold. bind resolves each child by resource ID in a fixed order and throws as soon
 * as one is missing, so any instance it returns holds no null field.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class StationWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final RelativeLayout displayAddressLayout;

  @NonNull
  public final RelativeLayout displayDetailsLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layoutStationName;

  @NonNull
  public final RelativeLayout stationLayout;

  @NonNull
  public final SwitchCompat switchAddress;

  @NonNull
  public final SwitchCompat switchDetails;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textDetails;

  @NonNull
  public final TextView textStation;

  @NonNull
  public final TextView textStationSubValue;

  @NonNull
  public final TextView textStationValue;

  @NonNull
  public final Toolbar toolbar;

  private StationWidgetConfigureBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAdd, @NonNull RelativeLayout displayAddressLayout,
      @NonNull RelativeLayout displayDetailsLayout, @NonNull ImageView imageView,
      @NonNull LinearLayout layoutStationName, @NonNull RelativeLayout stationLayout,
      @NonNull SwitchCompat switchAddress, @NonNull SwitchCompat switchDetails,
      @NonNull TextView textAddress, @NonNull TextView textDetails, @NonNull TextView textStation,
      @NonNull TextView textStationSubValue, @NonNull TextView textStationValue,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.displayAddressLayout = displayAddressLayout;
    this.displayDetailsLayout = displayDetailsLayout;
    this.imageView = imageView;
    this.layoutStationName = layoutStationName;
    this.stationLayout = stationLayout;
    this.switchAddress = switchAddress;
    this.switchDetails = switchDetails;
    this.textAddress = textAddress;
    this.textDetails = textDetails;
    this.textStation = textStation;
    this.textStationSubValue = textStationSubValue;
    this.textStationValue = textStationValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false), so the view is created detached and without a
   * parent to build its layout parameters against.
   */
  @NonNull
  public static StationWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StationWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the inflated layout itself and
    // not the parent, which bind requires. The parent still supplies layout parameters, and the
    // view is added to it by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.station_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, so that when a search yields null the break leaves id naming the
   * view that was not found. For example, a layout lacking switchDetails fails at that step after
   * the seven earlier lookups succeed.
   */
  @NonNull
  public static StationWidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonAdd;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.displayAddressLayout;
      RelativeLayout displayAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayAddressLayout == null) {
        break missingId;
      }

      id = R.id.displayDetailsLayout;
      RelativeLayout displayDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayDetailsLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layoutStationName;
      LinearLayout layoutStationName = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationName == null) {
        break missingId;
      }

      id = R.id.stationLayout;
      RelativeLayout stationLayout = ViewBindings.findChildViewById(rootView, id);
      if (stationLayout == null) {
        break missingId;
      }

      id = R.id.switchAddress;
      SwitchCompat switchAddress = ViewBindings.findChildViewById(rootView, id);
      if (switchAddress == null) {
        break missingId;
      }

      id = R.id.switchDetails;
      SwitchCompat switchDetails = ViewBindings.findChildViewById(rootView, id);
      if (switchDetails == null) {
        break missingId;
      }

      // The resource ID is spelled textAdress while the field is textAddress; if the ID in the
      // layout changes, it has to change here too.
      id = R.id.textAdress;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textStation;
      TextView textStation = ViewBindings.findChildViewById(rootView, id);
      if (textStation == null) {
        break missingId;
      }

      id = R.id.textStationSubValue;
      TextView textStationSubValue = ViewBindings.findChildViewById(rootView, id);
      if (textStationSubValue == null) {
        break missingId;
      }

      id = R.id.textStationValue;
      TextView textStationValue = ViewBindings.findChildViewById(rootView, id);
      if (textStationValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a view that is not a RelativeLayout fails here
      // with ClassCastException only after every child has been found.
      return new StationWidgetConfigureBinding((RelativeLayout) rootView, buttonAdd,
          displayAddressLayout, displayDetailsLayout, imageView, layoutStationName, stationLayout,
          switchAddress, switchDetails, textAddress, textDetails, textStation, textStationSubValue,
          textStationValue, toolbar);
    }
    // Runs only after a break; getResourceName turns the failing numeric id into its full
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
