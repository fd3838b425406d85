/*
 * Binds the three required views of the dialog_alert_level layout to final fields under a
 * LinearLayout root: a button, a radio group and a title text. inflate builds the view tree and
 * gives its root to bind. bind checks each id in turn and builds the instance only when all three
 * are present; otherwise it throws a NullPointerException naming the first missing id.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class DialogAlertLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so instances come only from inflate or bind, and all three fields are non-null on any
   * instance.
   */
  private DialogAlertLevelBinding(@NonNull LinearLayout rootView, @NonNull Button buttonPositive,
      @NonNull RadioGroup radioGroup, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonPositive = buttonPositive;
    this.radioGroup = radioGroup;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only shapes the root's layout params; the addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_alert_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertLevelBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.buttonPositive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      // The layout id is radio_group, and the field takes its camelCase form, radioGroup.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Only reached when buttonPositive, radioGroup and textViewTitle were all found; the cast
      // requires a LinearLayout root.
      return new DialogAlertLevelBinding((LinearLayout) rootView, buttonPositive, radioGroup,
          textViewTitle);
    }
    // id still holds the constant set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
