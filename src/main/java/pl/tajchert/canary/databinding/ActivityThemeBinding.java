/*
 * Binds the views of the activity_theme layout to typed final fields, so callers reach them
 * without repeated lookups. The one-argument inflate delegates to the three-argument one, which
 * inflates the layout and passes its root to bind. bind looks up each required child by id in a
 * fixed order, and only then calls the private constructor. Every instance therefore holds all ten
 * views plus the root. A layout that lacks any of them fails at bind time with a
 * NullPointerException naming the missing id, rather than later when the view is used.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class ActivityThemeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the very View handed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The checkbox, card and title fields come in matching triples for DarkAmoled, DayNight and
   * Normal, and bind fills each from the R.id of the same name.
   */
  @NonNull
  public final CheckBox checkboxDarkAmoled;

  @NonNull
  public final CheckBox checkboxDayNight;

  @NonNull
  public final CheckBox checkboxNormal;

  @NonNull
  public final CardView themeCardDarkAmoled;

  @NonNull
  public final CardView themeCardDayNight;

  @NonNull
  public final CardView themeCardNormal;

  @NonNull
  public final TextView titleDarkAmoled;

  @NonNull
  public final TextView titleDayNight;

  @NonNull
  public final TextView titleNormal;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance; the references are stored as given,
   * because bind has already rejected nulls.
   */
  private ActivityThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxDarkAmoled, @NonNull CheckBox checkboxDayNight,
      @NonNull CheckBox checkboxNormal, @NonNull CardView themeCardDarkAmoled,
      @NonNull CardView themeCardDayNight, @NonNull CardView themeCardNormal,
      @NonNull TextView titleDarkAmoled, @NonNull TextView titleDayNight,
      @NonNull TextView titleNormal, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.checkboxDarkAmoled = checkboxDarkAmoled;
    this.checkboxDayNight = checkboxDayNight;
    this.checkboxNormal = checkboxNormal;
    this.themeCardDarkAmoled = themeCardDarkAmoled;
    this.themeCardDayNight = themeCardDayNight;
    this.themeCardNormal = themeCardNormal;
    this.titleDarkAmoled = titleDarkAmoled;
    this.titleDayNight = titleDayNight;
    this.titleNormal = titleNormal;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so LayoutInflater returns the layout's own root rather than the
    // parent, and a non-null parent only supplies layout params; attaching is done by hand next,
    // so attachToParent true with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first miss: if checkboxDarkAmoled is found but checkboxDayNight is not,
    // the block exits with id equal to R.id.checkboxDayNight and the eight later lookups never
    // run.
    missingId: {
      id = R.id.checkboxDarkAmoled;
      CheckBox checkboxDarkAmoled = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDarkAmoled == null) {
        break missingId;
      }

      id = R.id.checkboxDayNight;
      CheckBox checkboxDayNight = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDayNight == null) {
        break missingId;
      }

      id = R.id.checkboxNormal;
      CheckBox checkboxNormal = ViewBindings.findChildViewById(rootView, id);
      if (checkboxNormal == null) {
        break missingId;
      }

      id = R.id.themeCardDarkAmoled;
      CardView themeCardDarkAmoled = ViewBindings.findChildViewById(rootView, id);
      if (themeCardDarkAmoled == null) {
        break missingId;
      }

      id = R.id.themeCardDayNight;
      CardView themeCardDayNight = ViewBindings.findChildViewById(rootView, id);
      if (themeCardDayNight == null) {
        break missingId;
      }

      id = R.id.themeCardNormal;
      CardView themeCardNormal = ViewBindings.findChildViewById(rootView, id);
      if (themeCardNormal == null) {
        break missingId;
      }

      id = R.id.titleDarkAmoled;
      TextView titleDarkAmoled = ViewBindings.findChildViewById(rootView, id);
      if (titleDarkAmoled == null) {
        break missingId;
      }

      id = R.id.titleDayNight;
      TextView titleDayNight = ViewBindings.findChildViewById(rootView, id);
      if (titleDayNight == null) {
        break missingId;
      }

      id = R.id.titleNormal;
      TextView titleNormal = ViewBindings.findChildViewById(rootView, id);
      if (titleNormal == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityThemeBinding((ConstraintLayout) rootView, checkboxDarkAmoled,
          checkboxDayNight, checkboxNormal, themeCardDarkAmoled, themeCardDayNight, themeCardNormal,
          titleDarkAmoled, titleDayNight, titleNormal, toolbar);
    }
    // getResourceName turns the int back into a name of the form package:id/entry, so the message
    // reads checkboxDayNight rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
