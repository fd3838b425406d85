/*
 * Binds the dialog_support_consume layout to final fields under a LinearLayout root: a No button,
 * a Yes button and a subtitle text. inflate builds the tree and hands its root to bind. bind
 * resolves the three views by id, builds the instance only if all are present, and otherwise
 * throws a NullPointerException naming the first absent id.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class DialogSupportConsumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The No and Yes buttons are both Button, each found by the id of the same name; bind attaches
   * no listeners.
   */
  @NonNull
  public final Button buttonSponsorConsumeNo;

  @NonNull
  public final Button buttonSponsorConsumeYes;

  @NonNull
  public final TextView textViewSubTitle;

  /**
   * Private; instances come only from bind, after all three views were found.
   */
  private DialogSupportConsumeBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonSponsorConsumeNo, @NonNull Button buttonSponsorConsumeYes,
      @NonNull TextView textViewSubTitle) {
    this.rootView = rootView;
    this.buttonSponsorConsumeNo = buttonSponsorConsumeNo;
    this.buttonSponsorConsumeYes = buttonSponsorConsumeYes;
    this.textViewSubTitle = textViewSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSupportConsumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSupportConsumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false always goes to LayoutInflater; the explicit addView below does the attaching, and
    // throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.dialog_support_consume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSupportConsumeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // If buttonSponsorConsumeNo is absent, the break comes at once with id at its constant, and
    // neither later view is searched.
    missingId: {
      id = R.id.buttonSponsorConsumeNo;
      Button buttonSponsorConsumeNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonSponsorConsumeNo == null) {
        break missingId;
      }

      id = R.id.buttonSponsorConsumeYes;
      Button buttonSponsorConsumeYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonSponsorConsumeYes == null) {
        break missingId;
      }

      id = R.id.textViewSubTitle;
      TextView textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubTitle == null) {
        break missingId;
      }

      // Needs all three views found; the cast throws ClassCastException unless the root is a
      // LinearLayout.
      return new DialogSupportConsumeBinding((LinearLayout) rootView, buttonSponsorConsumeNo,
          buttonSponsorConsumeYes, textViewSubTitle);
    }
    // The message names the first missing view by its resource name, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
