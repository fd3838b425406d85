/*
 * Creates or wraps a layout rooted at a ConstraintLayout and exposes an image, a LinearLayout
 * container and three text views as typed fields. inflate always builds a fresh view tree and
 * passes it to bind, which resolves each child by ID. bind fails with an exception naming the
 * first child it cannot find, so callers get either a complete binding or an error.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class ViewNearbyCombinedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageSurroundings;

  @NonNull
  public final LinearLayout sensorLinear;

  @NonNull
  public final TextView textQualityTitle;

  @NonNull
  public final TextView textTopSubTitle;

  @NonNull
  public final TextView textTopTitle;

  private ViewNearbyCombinedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageSurroundings, @NonNull LinearLayout sensorLinear,
      @NonNull TextView textQualityTitle, @NonNull TextView textTopSubTitle,
      @NonNull TextView textTopTitle) {
    this.rootView = rootView;
    this.imageSurroundings = imageSurroundings;
    this.sensorLinear = sensorLinear;
    this.textQualityTitle = textQualityTitle;
    this.textTopSubTitle = textTopSubTitle;
    this.textTopTitle = textTopTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNearbyCombinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root, which bind needs. The
    // parent is used only for layout parameters unless attachToParent asks for addView afterwards.
    View root = inflater.inflate(R.layout.view_nearby_combined, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the five children in field order. A layout missing only textQualityTitle stops at that
   * lookup, skips the last two, and the exception names that ID.
   */
  @NonNull
  public static ViewNearbyCombinedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageSurroundings;
      ImageView imageSurroundings = ViewBindings.findChildViewById(rootView, id);
      if (imageSurroundings == null) {
        break missingId;
      }

      id = R.id.sensorLinear;
      LinearLayout sensorLinear = ViewBindings.findChildViewById(rootView, id);
      if (sensorLinear == null) {
        break missingId;
      }

      id = R.id.textQualityTitle;
      TextView textQualityTitle = ViewBindings.findChildViewById(rootView, id);
      if (textQualityTitle == null) {
        break missingId;
      }

      id = R.id.textTopSubTitle;
      TextView textTopSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTopSubTitle == null) {
        break missingId;
      }

      id = R.id.textTopTitle;
      TextView textTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTopTitle == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root of another type throws ClassCastException
      // even when all five children exist.
      return new ViewNearbyCombinedBinding((ConstraintLayout) rootView, imageSurroundings,
          sensorLinear, textQualityTitle, textTopSubTitle, textTopTitle);
    }
    // id still holds the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
