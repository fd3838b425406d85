/*
 * Binds the item_card_consider_supporting layout, a LinearLayout root with three buttons, a
 * CardView, an inner RelativeLayout and two text views. inflate creates the tree without attaching
 * it, adds it to the parent when asked, and then calls bind. bind looks up the seven children in
 * ID name order and builds the binding from them. The first child not found ends the lookups and
 * is named in a NullPointerException. A root that is not a LinearLayout instead fails on the cast,
 * once all children are found. ItemCardFacebookBinding.bind requires the same seven IDs and view
 * types.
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

public final class ItemCardConsiderSupportingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buttonAdd, buttonCancel and buttonLater are separate required children, and bind checks them
   * in that order before the card views.
   */
  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonLater;

  /**
   * cardContent and cardIndex are found by ID under the root rather than taken from the root, so
   * they may sit at any depth below it.
   */
  @NonNull
  public final RelativeLayout cardContent;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewTitle;

  private ItemCardConsiderSupportingBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAdd, @NonNull Button buttonCancel, @NonNull Button buttonLater,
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
  public static ItemCardConsiderSupportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, the inflater would return the parent; false returns the card root
    // itself, which bind needs. Attaching is done here with addView, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_card_consider_supporting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardConsiderSupportingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.buttonAdd;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      // Example: a layout that has buttonAdd but lacks buttonCancel stops at this check, leaving
      // id at R.id.buttonCancel for the error.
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

      // Reached only when all seven lookups returned non-null.
      return new ItemCardConsiderSupportingBinding((LinearLayout) rootView, buttonAdd, buttonCancel,
          buttonLater, cardContent, cardIndex, textViewContent, textViewTitle);
    }
    // getResourceName turns the integer ID into its package:type/entry name so the message shows a
    // readable ID. It throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
