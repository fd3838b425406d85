/*
 * Binds the item_card_facebook layout to typed fields: a LinearLayout root with three buttons, a
 * CardView, an inner RelativeLayout and two text views. inflate creates the tree unattached, adds
 * it to the parent when asked, and calls bind. bind looks up the seven children in a fixed order
 * and returns the binding, or throws a NullPointerException naming the first ID it could not find.
 * It requires the same IDs and view types that ItemCardConsiderSupportingBinding.bind requires.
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

public final class ItemCardFacebookBinding implements ViewBinding {
  /**
   * The root; getRoot returns it, and it is also the scope of every lookup in bind.
   */
  @NonNull
  private final LinearLayout rootView;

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
   * Argument order must match the call in bind. Three Button and two TextView parameters share
   * types, so a swap would still compile.
   */
  private ItemCardFacebookBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAdd,
      @NonNull Button buttonCancel, @NonNull Button buttonLater,
      @NonNull RelativeLayout cardContent, @NonNull CardView cardIndex,
      @NonNull TextView textViewContent, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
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
    return rootView;
  }

  @NonNull
  public static ItemCardFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the card root instead of the parent. attachToParent true
    // needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.item_card_facebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardFacebookBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Buttons are checked first, in the order add, cancel, later; the card views and texts
      // follow.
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

      // Reached only when all seven views were found. The root is cast to LinearLayout here, which
      // throws ClassCastException for another root type.
      return new ItemCardFacebookBinding((LinearLayout) rootView, buttonAdd, buttonCancel,
          buttonLater, cardContent, cardIndex, textViewContent, textViewTitle);
    }
    // Example: if cardIndex is the first view missing, id holds R.id.cardIndex, and the message
    // ends with its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
