/*
 * Binds ten views of the dialog_nearby_settings layout to final fields under a ConstraintLayout
 * root: three icons, three RelativeLayout rows, a switch, a label and two editable text fields.
 * inflate builds the tree and hands its root to bind. bind resolves every view by id in a fixed
 * order and calls the private constructor only when none is missing. When one is missing, it
 * throws a NullPointerException naming the first missing id. The class only finds views; it reads
 * and writes none of their state.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class DialogNearbySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three icon fields each match a layout row: iconNearbyCard with nearbyLayout,
   * iconStationDistance with stationDistanceLayout, and iconStationNum with stationNumLayout.
   */
  @NonNull
  public final ImageView iconNearbyCard;

  @NonNull
  public final ImageView iconStationDistance;

  @NonNull
  public final ImageView iconStationNum;

  @NonNull
  public final RelativeLayout nearbyLayout;

  @NonNull
  public final RelativeLayout stationDistanceLayout;

  @NonNull
  public final RelativeLayout stationNumLayout;

  /**
   * Typed as AppCompat's SwitchCompat, so the layout must declare that class for the lookup's
   * assignment to succeed.
   */
  @NonNull
  public final SwitchCompat switchNearby;

  /**
   * An EditText; bind neither parses nor checks its text, so any number it should hold has to be
   * read and validated by the caller.
   */
  @NonNull
  public final EditText textDistanceValue;

  @NonNull
  public final TextView textNearby;

  @NonNull
  public final EditText textStationsValue;

  /**
   * Private, so bind is the only path to an instance, and the ten view references arrive already
   * null-checked.
   */
  private DialogNearbySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconNearbyCard, @NonNull ImageView iconStationDistance,
      @NonNull ImageView iconStationNum, @NonNull RelativeLayout nearbyLayout,
      @NonNull RelativeLayout stationDistanceLayout, @NonNull RelativeLayout stationNumLayout,
      @NonNull SwitchCompat switchNearby, @NonNull EditText textDistanceValue,
      @NonNull TextView textNearby, @NonNull EditText textStationsValue) {
    this.rootView = rootView;
    this.iconNearbyCard = iconNearbyCard;
    this.iconStationDistance = iconStationDistance;
    this.iconStationNum = iconStationNum;
    this.nearbyLayout = nearbyLayout;
    this.stationDistanceLayout = stationDistanceLayout;
    this.stationNumLayout = stationNumLayout;
    this.switchNearby = switchNearby;
    this.textDistanceValue = textDistanceValue;
    this.textNearby = textNearby;
    this.textStationsValue = textStationsValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNearbySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNearbySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and throws
    // NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.dialog_nearby_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNearbySettingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Order matters only for the error: with the icons and nearbyLayout found but
    // stationDistanceLayout absent, id is R.id.stationDistanceLayout at the break and the
    // remaining five lookups are skipped.
    missingId: {
      id = R.id.iconNearbyCard;
      ImageView iconNearbyCard = ViewBindings.findChildViewById(rootView, id);
      if (iconNearbyCard == null) {
        break missingId;
      }

      id = R.id.iconStationDistance;
      ImageView iconStationDistance = ViewBindings.findChildViewById(rootView, id);
      if (iconStationDistance == null) {
        break missingId;
      }

      id = R.id.iconStationNum;
      ImageView iconStationNum = ViewBindings.findChildViewById(rootView, id);
      if (iconStationNum == null) {
        break missingId;
      }

      id = R.id.nearbyLayout;
      RelativeLayout nearbyLayout = ViewBindings.findChildViewById(rootView, id);
      if (nearbyLayout == null) {
        break missingId;
      }

      id = R.id.stationDistanceLayout;
      RelativeLayout stationDistanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (stationDistanceLayout == null) {
        break missingId;
      }

      id = R.id.stationNumLayout;
      RelativeLayout stationNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (stationNumLayout == null) {
        break missingId;
      }

      id = R.id.switchNearby;
      // The lookup's result type is inferred from this variable, so a differently typed view under
      // this id fails with a ClassCastException instead of returning null.
      SwitchCompat switchNearby = ViewBindings.findChildViewById(rootView, id);
      if (switchNearby == null) {
        break missingId;
      }

      id = R.id.textDistanceValue;
      EditText textDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (textDistanceValue == null) {
        break missingId;
      }

      id = R.id.textNearby;
      TextView textNearby = ViewBindings.findChildViewById(rootView, id);
      if (textNearby == null) {
        break missingId;
      }

      id = R.id.textStationsValue;
      EditText textStationsValue = ViewBindings.findChildViewById(rootView, id);
      if (textStationsValue == null) {
        break missingId;
      }

      // Reached only when all ten views are found; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new DialogNearbySettingsBinding((ConstraintLayout) rootView, iconNearbyCard,
          iconStationDistance, iconStationNum, nearbyLayout, stationDistanceLayout,
          stationNumLayout, switchNearby, textDistanceValue, textNearby, textStationsValue);
    }
    // Resolves the failing int id into its package:id/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
