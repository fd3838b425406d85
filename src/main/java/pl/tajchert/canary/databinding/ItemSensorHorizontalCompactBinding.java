/*
 * Exposes the item_sensor_horizontal_compact layout as typed fields: a sensor name, a percentage
 * text and a ProgressBarSimple, on a LinearLayout root. It matches the non-compact sensor binding
 * except that it has no value text. inflate creates the tree and passes it to bind. bind reuses
 * the root as container and checks the three children in order.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;
import pl.tajchert.canary.ui.ProgressBarSimple;

public final class ItemSensorHorizontalCompactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Holds the same LinearLayout as root, because bind assigns the cast rootView to both.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView textViewPercentage;

  @NonNull
  public final TextView textViewSensor;

  @NonNull
  public final ProgressBarSimple viewProgress;

  private ItemSensorHorizontalCompactBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout container, @NonNull TextView textViewPercentage,
      @NonNull TextView textViewSensor, @NonNull ProgressBarSimple viewProgress) {
    this.root = root;
    this.container = container;
    this.textViewPercentage = textViewPercentage;
    this.textViewSensor = textViewSensor;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSensorHorizontalCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching gives the root parent-based layout params. The manual addView
    // then requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sensor_horizontal_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorHorizontalCompactBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any missing-view error can arise.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.textViewPercentage;
      TextView textViewPercentage = ViewBindings.findChildViewById(rootView, id);
      if (textViewPercentage == null) {
        break missingId;
      }

      id = R.id.textViewSensor;
      TextView textViewSensor = ViewBindings.findChildViewById(rootView, id);
      if (textViewSensor == null) {
        break missingId;
      }

      // viewProgress is checked last; if it is the only missing child, the two text views have
      // already been found when the break fires.
      id = R.id.viewProgress;
      ProgressBarSimple viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      return new ItemSensorHorizontalCompactBinding((LinearLayout) rootView, container,
          textViewPercentage, textViewSensor, viewProgress);
    }
    // Turns the ID left by the break into its resource name for the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
