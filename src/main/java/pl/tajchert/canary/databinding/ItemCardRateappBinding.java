/*
 * Exposes the item_card_rateapp layout as typed fields: a title, content text in a RelativeLayout,
 * a CardView and add, cancel and later buttons, on a LinearLayout root. inflate creates the tree
 * and passes it to bind. bind checks the seven children in declared order and either builds the
 * binding or throws with the first missing ID. getRoot gives back the outer LinearLayout for
 * adding to a container.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class ItemCardRateappBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the incoming view to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonLater;

  @NonNull
  public final RelativeLayout cardContent;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, and reached only after bind has confirmed that all seven children exist.
   */
  private ItemCardRateappBinding(@NonNull LinearLayout root, @NonNull Button buttonAdd,
      @NonNull Button buttonCancel, @NonNull Button buttonLater,
      @NonNull RelativeLayout cardContent, @NonNull CardView cardIndex,
      @NonNull TextView textViewContent, @NonNull TextView textViewTitle) {
    this.root = root;
    this.buttonAdd = buttonAdd;
    this.buttonCancel = buttonCancel;
    this.buttonLater = buttonLater;
    this.cardContent = cardContent;
    this.cardIndex = cardIndex;
    this.textViewContent = textViewContent;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCardRateappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent-derived layout params without adding the
    // view. When attachToParent is true, the next line adds the view itself, so parent cannot be
    // null then.
    View root = inflater.inflate(R.layout.item_card_rateapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardRateappBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups go buttonAdd, buttonCancel, buttonLater, then the content views. If buttonLater and
    // textViewTitle are both absent, the message names buttonLater.
    missingId: {
      id = R.id.buttonAdd;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonLater;
      Button buttonLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonLater == null) {
        break missingId;
      }

      id = R.id.cardContent;
      RelativeLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.cardIndex;
      CardView cardIndex = ViewBindings.findChildViewById(rootView, id);
      if (cardIndex == null) {
        break missingId;
      }

      id = R.id.textViewContent;
      TextView textViewContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewContent == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a LinearLayout.
      return new ItemCardRateappBinding((LinearLayout) rootView, buttonAdd, buttonCancel,
          buttonLater, cardContent, cardIndex, textViewContent, textViewTitle);
    }
    // Turns the ID left by the break into its resource name for the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
