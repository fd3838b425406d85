/*
 * Holds direct, typed references to the views of the forecast details layout, so callers need no
 * repeated id lookups. A caller either inflates the layout through one of the two inflate methods,
 * both of which end in bind, or passes an already inflated tree to bind. bind checks every
 * required child in a fixed order and builds an instance only once all of them are found;
 * otherwise it throws, naming the first missing id. Every field is final and set once, so an
 * instance stays tied to one inflated tree for its whole life.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import pl.tajchert.canary.R;
import pl.tajchert.canary.ui.TargetImageView;

public final class ActivityForecastDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind stores the same RelativeLayout here and
   * in rootLayout, so the two fields always point to one object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TargetImageView imageMap;

  @NonNull
  public final TargetImageView imageScale;

  @NonNull
  public final View scaleBackground;

  /**
   * Bound to the view with id textViewEkoprognoza, not to an id matching the field name, just as
   * appBar comes from id appbar. To find which view fills a field, follow the lookups in bind.
   */
  @NonNull
  public final TextView ekoprognoza;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarScale;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityForecastDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull AppBarLayout appBar,
      @NonNull TargetImageView imageMap, @NonNull TargetImageView imageScale,
      @NonNull View scaleBackground, @NonNull TextView ekoprognoza, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarScale, @NonNull TextView toolbarSubtitle,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.imageMap = imageMap;
    this.imageScale = imageScale;
    this.scaleBackground = scaleBackground;
    this.ekoprognoza = ekoprognoza;
    this.toolbar = toolbar;
    this.toolbarScale = toolbarScale;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForecastDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a parent
    // and the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForecastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never lets the inflater attach, so the parent's layout params
    // apply while attaching stays under this method's control. Passing attachToParent true with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_forecast_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForecastDetailsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its id.
    RelativeLayout rootLayout = (RelativeLayout) rootView;

    int id;
    // id always holds the last id tried, so after a break it names the view that was not found.
    // Each break skips the constructor call and falls through to the throw below.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.imageMap;
      TargetImageView imageMap = ViewBindings.findChildViewById(rootView, id);
      if (imageMap == null) {
        break missingId;
      }

      id = R.id.imageScale;
      TargetImageView imageScale = ViewBindings.findChildViewById(rootView, id);
      if (imageScale == null) {
        break missingId;
      }

      id = R.id.scaleBackground;
      View scaleBackground = ViewBindings.findChildViewById(rootView, id);
      if (scaleBackground == null) {
        break missingId;
      }

      id = R.id.textViewEkoprognoza;
      TextView ekoprognoza = ViewBindings.findChildViewById(rootView, id);
      if (ekoprognoza == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarScale;
      ImageView toolbarScale = ViewBindings.findChildViewById(rootView, id);
      if (toolbarScale == null) {
        break missingId;
      }

      id = R.id.toolbarSubtitle;
      TextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all nine child views were found. rootLayout is passed twice because the
      // root also fills the public rootLayout field.
      return new ActivityForecastDetailsBinding(rootLayout, rootLayout, appBar, imageMap,
          imageScale, scaleBackground, ekoprognoza, toolbar, toolbarScale,
          toolbarSubtitle, toolbarTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
