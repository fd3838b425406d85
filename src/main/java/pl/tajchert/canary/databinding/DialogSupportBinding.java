/*
 * Binds the dialog_support layout to final fields under a LinearLayout root: three payment
 * buttons, labelled monthly, one-time and yearly, and a subtitle text. inflate builds the tree and
 * passes its root to bind, which resolves each view by id in declaration order. The private
 * constructor runs only when all four are found, so every field is non-null on an instance.
 * Otherwise bind throws a NullPointerException naming the first missing id.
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

public final class DialogSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three Button fields differ only by their Monthly, OneTime and Yearly suffixes; each is
   * looked up by the id of the same name.
   */
  @NonNull
  public final Button buttonSponsorPaymentMonthly;

  @NonNull
  public final Button buttonSponsorPaymentOneTime;

  @NonNull
  public final Button buttonSponsorPaymentYearly;

  @NonNull
  public final TextView textViewSubTitle;

  /**
   * Private; the three Button parameters share a type, so their order must match the call in bind
   * or the buttons would be crossed.
   */
  private DialogSupportBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonSponsorPaymentMonthly, @NonNull Button buttonSponsorPaymentOneTime,
      @NonNull Button buttonSponsorPaymentYearly, @NonNull TextView textViewSubTitle) {
    this.rootView = rootView;
    this.buttonSponsorPaymentMonthly = buttonSponsorPaymentMonthly;
    this.buttonSponsorPaymentOneTime = buttonSponsorPaymentOneTime;
    this.buttonSponsorPaymentYearly = buttonSponsorPaymentYearly;
    this.textViewSubTitle = textViewSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the addView below attaches the root, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSupportBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // With the monthly and one-time buttons found but buttonSponsorPaymentYearly absent, the break
    // leaves id at R.id.buttonSponsorPaymentYearly and textViewSubTitle is not searched.
    missingId: {
      id = R.id.buttonSponsorPaymentMonthly;
      Button buttonSponsorPaymentMonthly = ViewBindings.findChildViewById(rootView, id);
      if (buttonSponsorPaymentMonthly == null) {
        break missingId;
      }

      id = R.id.buttonSponsorPaymentOneTime;
      Button buttonSponsorPaymentOneTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonSponsorPaymentOneTime == null) {
        break missingId;
      }

      id = R.id.buttonSponsorPaymentYearly;
      Button buttonSponsorPaymentYearly = ViewBindings.findChildViewById(rootView, id);
      if (buttonSponsorPaymentYearly == null) {
        break missingId;
      }

      id = R.id.textViewSubTitle;
      TextView textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubTitle == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast needs the layout's root to be a LinearLayout.
      return new DialogSupportBinding((LinearLayout) rootView, buttonSponsorPaymentMonthly,
          buttonSponsorPaymentOneTime, buttonSponsorPaymentYearly, textViewSubTitle);
    }
    // The missing view's int id becomes its package:id/entry name, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
