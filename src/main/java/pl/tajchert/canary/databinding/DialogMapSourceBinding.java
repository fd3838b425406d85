/*
 * Binds the views of the dialog_map_source layout to final fields: a positive button, a title and
 * a subtitle, and nine checkboxes, one per map data source name. inflate builds the tree, and bind
 * resolves each view by id in the order the fields are declared. The first absent view stops the
 * lookup and is named in a NullPointerException. Only a fully resolved set reaches the private
 * constructor, so all twelve public fields are non-null on any instance. Layout ids are
 * snake_case, such as dialog_map_checkbox_beskid, while the fields are their camelCase forms, such
 * as dialogMapCheckboxBeskid.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class DialogMapSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonPositive;

  /**
   * Each CheckBox field is tied to the dialog_map_checkbox_ id with the matching suffix; a new
   * source needs a field, a constructor parameter, a lookup and an argument in bind, added
   * together.
   */
  @NonNull
  public final CheckBox dialogMapCheckboxBeskid;

  @NonNull
  public final CheckBox dialogMapCheckboxBlebox;

  @NonNull
  public final CheckBox dialogMapCheckboxGios;

  @NonNull
  public final CheckBox dialogMapCheckboxLooko2;

  @NonNull
  public final CheckBox dialogMapCheckboxLuftdaten;

  @NonNull
  public final CheckBox dialogMapCheckboxPerfectAir;

  @NonNull
  public final CheckBox dialogMapCheckboxSignomix;

  @NonNull
  public final CheckBox dialogMapCheckboxSmogtok;

  @NonNull
  public final CheckBox dialogMapCheckboxSyngeos;

  @NonNull
  public final TextView textViewSubTitle;

  @NonNull
  public final TextView textViewTitle;

  /**
   * The nine CheckBox parameters share one type, so swapping two in bind's call would still
   * compile but bind the wrong boxes; the argument order must match this list.
   */
  private DialogMapSourceBinding(@NonNull LinearLayout rootView, @NonNull Button buttonPositive,
      @NonNull CheckBox dialogMapCheckboxBeskid, @NonNull CheckBox dialogMapCheckboxBlebox,
      @NonNull CheckBox dialogMapCheckboxGios, @NonNull CheckBox dialogMapCheckboxLooko2,
      @NonNull CheckBox dialogMapCheckboxLuftdaten, @NonNull CheckBox dialogMapCheckboxPerfectAir,
      @NonNull CheckBox dialogMapCheckboxSignomix, @NonNull CheckBox dialogMapCheckboxSmogtok,
      @NonNull CheckBox dialogMapCheckboxSyngeos, @NonNull TextView textViewSubTitle,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonPositive = buttonPositive;
    this.dialogMapCheckboxBeskid = dialogMapCheckboxBeskid;
    this.dialogMapCheckboxBlebox = dialogMapCheckboxBlebox;
    this.dialogMapCheckboxGios = dialogMapCheckboxGios;
    this.dialogMapCheckboxLooko2 = dialogMapCheckboxLooko2;
    this.dialogMapCheckboxLuftdaten = dialogMapCheckboxLuftdaten;
    this.dialogMapCheckboxPerfectAir = dialogMapCheckboxPerfectAir;
    this.dialogMapCheckboxSignomix = dialogMapCheckboxSignomix;
    this.dialogMapCheckboxSmogtok = dialogMapCheckboxSmogtok;
    this.dialogMapCheckboxSyngeos = dialogMapCheckboxSyngeos;
    this.textViewSubTitle = textViewSubTitle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root gets no parent-derived layout params and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here; attachment, if asked for, is done by the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_map_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapSourceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // If the first eight lookups succeed and dialog_map_checkbox_smogtok is absent, id equals
    // R.id.dialog_map_checkbox_smogtok at the break, the syngeos, subtitle and title lookups never
    // run, and the message names smogtok.
    missingId: {
      id = R.id.buttonPositive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_beskid;
      CheckBox dialogMapCheckboxBeskid = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxBeskid == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_blebox;
      CheckBox dialogMapCheckboxBlebox = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxBlebox == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_gios;
      CheckBox dialogMapCheckboxGios = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxGios == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_looko2;
      CheckBox dialogMapCheckboxLooko2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxLooko2 == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_luftdaten;
      CheckBox dialogMapCheckboxLuftdaten = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxLuftdaten == null) {
        break missingId;
      }

      // This id is mixed case, dialog_map_checkbox_perfectAir, so the field keeps the capital A as
      // dialogMapCheckboxPerfectAir.
      id = R.id.dialog_map_checkbox_perfectAir;
      CheckBox dialogMapCheckboxPerfectAir = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxPerfectAir == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_signomix;
      CheckBox dialogMapCheckboxSignomix = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxSignomix == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_smogtok;
      CheckBox dialogMapCheckboxSmogtok = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxSmogtok == null) {
        break missingId;
      }

      id = R.id.dialog_map_checkbox_syngeos;
      CheckBox dialogMapCheckboxSyngeos = ViewBindings.findChildViewById(rootView, id);
      if (dialogMapCheckboxSyngeos == null) {
        break missingId;
      }

      id = R.id.textViewSubTitle;
      TextView textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast throws ClassCastException unless
      // the layout's root is a LinearLayout.
      return new DialogMapSourceBinding((LinearLayout) rootView, buttonPositive,
          dialogMapCheckboxBeskid, dialogMapCheckboxBlebox, dialogMapCheckboxGios,
          dialogMapCheckboxLooko2, dialogMapCheckboxLuftdaten, dialogMapCheckboxPerfectAir,
          dialogMapCheckboxSignomix, dialogMapCheckboxSmogtok, dialogMapCheckboxSyngeos,
          textViewSubTitle, textViewTitle);
    }
    // getResourceName maps the int id back to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
