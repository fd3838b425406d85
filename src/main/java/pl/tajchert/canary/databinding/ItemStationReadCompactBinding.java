/*
 * Exposes the item_station_read_compact layout as typed fields. Its root is a RelativeLayout, not
 * the LinearLayout used by the card bindings. The fields cover a top CardView, a sensorLinear
 * LinearLayout, and text views for name, address, distance, owner, time and a no-data message.
 * inflate builds the tree and passes it to bind. bind checks all eight children in declared order,
 * then either builds the binding or throws with the first missing ID.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class ItemStationReadCompactBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout so that getRoot returns that type without a cast at the call site.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CardView cardViewTop;

  @NonNull
  public final LinearLayout sensorLinear;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewNoData;

  @NonNull
  public final TextView textViewOwner;

  @NonNull
  public final TextView textViewTime;

  /**
   * Private, so an instance exists only after bind has found all eight children.
   */
  private ItemStationReadCompactBinding(@NonNull RelativeLayout root,
      @NonNull CardView cardViewTop, @NonNull LinearLayout sensorLinear,
      @NonNull TextView textViewAddress, @NonNull TextView textViewDistance,
      @NonNull TextView textViewName, @NonNull TextView textViewNoData,
      @NonNull TextView textViewOwner, @NonNull TextView textViewTime) {
    this.root = root;
    this.cardViewTop = cardViewTop;
    this.sensorLinear = sensorLinear;
    this.textViewAddress = textViewAddress;
    this.textViewDistance = textViewDistance;
    this.textViewName = textViewName;
    this.textViewNoData = textViewNoData;
    this.textViewOwner = textViewOwner;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemStationReadCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. When attachToParent is true, the addView below
    // attaches the view and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_station_read_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStationReadCompactBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Eight lookups in declaration order. For example, if only textViewOwner and textViewTime were
    // missing, the break fires at textViewOwner and textViewTime is never searched for.
    missingId: {
      id = R.id.cardViewTop;
      CardView cardViewTop = ViewBindings.findChildViewById(rootView, id);
      if (cardViewTop == null) {
        break missingId;
      }

      id = R.id.sensorLinear;
      LinearLayout sensorLinear = ViewBindings.findChildViewById(rootView, id);
      if (sensorLinear == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewNoData;
      TextView textViewNoData = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoData == null) {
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

      // The cast expects the layout's top element to be a RelativeLayout; any other root type
      // fails here with ClassCastException.
      return new ItemStationReadCompactBinding((RelativeLayout) rootView, cardViewTop,
          sensorLinear, textViewAddress, textViewDistance, textViewName, textViewNoData,
          textViewOwner, textViewTime);
    }
    // getResourceName turns the ID left by the break into a readable name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
