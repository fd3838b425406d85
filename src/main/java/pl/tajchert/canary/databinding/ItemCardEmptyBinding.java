/*
 * Binds the item_card_empty layout to typed fields: a LinearLayout root with one button, a
 * CardView, an inner RelativeLayout and two text views. inflate builds the tree unattached, adds
 * it to the parent when asked, and passes it to bind. bind resolves five IDs in order and returns
 * the binding, or throws with the first absent ID. Its button and text IDs (buttonEmptyAdd,
 * textViewEmptyContent, textViewEmptyTitle) differ from the other card bindings, but it reuses
 * cardContent and cardIndex.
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

public final class ItemCardEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only button in this card; bind checks it first.
   */
  @NonNull
  public final Button buttonEmptyAdd;

  @NonNull
  public final RelativeLayout cardContent;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final TextView textViewEmptyContent;

  @NonNull
  public final TextView textViewEmptyTitle;

  private ItemCardEmptyBinding(@NonNull LinearLayout rootView, @NonNull Button buttonEmptyAdd,
      @NonNull RelativeLayout cardContent, @NonNull CardView cardIndex,
      @NonNull TextView textViewEmptyContent, @NonNull TextView textViewEmptyTitle) {
    this.rootView = rootView;
    this.buttonEmptyAdd = buttonEmptyAdd;
    this.cardContent = cardContent;
    this.cardIndex = cardIndex;
    this.textViewEmptyContent = textViewEmptyContent;
    this.textViewEmptyTitle = textViewEmptyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the card root rather than the parent; attaching with addView
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_card_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardEmptyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.buttonEmptyAdd;
      Button buttonEmptyAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmptyAdd == null) {
        break missingId;
      }

      // cardContent and cardIndex reuse the IDs of the other card layouts. Each lookup is scoped
      // to this rootView, so views in other inflated cards are never matched.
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

      id = R.id.textViewEmptyContent;
      TextView textViewEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyContent == null) {
        break missingId;
      }

      // Last check: if only textViewEmptyTitle is missing, the four views found earlier are
      // dropped and the error names this ID.
      id = R.id.textViewEmptyTitle;
      TextView textViewEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after the lookups, so a root of another type throws
      // ClassCastException instead of the missing-ID error.
      return new ItemCardEmptyBinding((LinearLayout) rootView, buttonEmptyAdd, cardContent,
          cardIndex, textViewEmptyContent, textViewEmptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
