/*
 * Exposes the item_sensor_horizontal layout as typed fields: a sensor name, a value, a percentage
 * text and a ProgressBarSimple, on a LinearLayout root. inflate creates the tree and calls bind.
 * bind takes the root itself as the container, then finds the four children in order and throws
 * with the first absent ID.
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

public final class ItemSensorHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView textViewPercentage;

  @NonNull
  public final TextView textViewSensor;

  @NonNull
  public final TextView textViewValue;

  @NonNull
  public final ProgressBarSimple viewProgress;

  /**
   * Called only from bind, once every lookup has returned a view.
   */
  private ItemSensorHorizontalBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
      @NonNull TextView textViewPercentage, @NonNull TextView textViewSensor,
      @NonNull TextView textViewValue, @NonNull ProgressBarSimple viewProgress) {
    this.root = root;
    this.container = container;
    this.textViewPercentage = textViewPercentage;
    this.textViewSensor = textViewSensor;
    this.textViewValue = textViewValue;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSensorHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to. The addView below needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sensor_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The container is not looked up by ID; it is the root cast directly. Because this runs
      // before any check, a root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      // From here the lookups run in field order; with textViewValue and viewProgress both
      // missing, only textViewValue is reported.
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

      id = R.id.textViewValue;
      TextView textViewValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewValue == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      ProgressBarSimple viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      return new ItemSensorHorizontalBinding((LinearLayout) rootView, container,
          textViewPercentage, textViewSensor, textViewValue, viewProgress);
    }
    // The resource name of the ID left by the break goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
