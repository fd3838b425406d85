/*
 * Exposes the item_card_nearby_combined layout as typed fields: a card holding one
 * CombinedNearbyView, on a LinearLayout root. inflate builds the tree and calls bind. bind finds
 * cardIndex and then combinedNearbyView, and throws naming whichever one is missing first.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;
import pl.tajchert.canary.ui.CombinedNearbyView;

public final class ItemCardNearbyCombinedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final CombinedNearbyView combinedNearbyView;

  private ItemCardNearbyCombinedBinding(@NonNull LinearLayout root, @NonNull CardView cardIndex,
      @NonNull CombinedNearbyView combinedNearbyView) {
    this.root = root;
    this.cardIndex = cardIndex;
    this.combinedNearbyView = combinedNearbyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCardNearbyCombinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_card_nearby_combined, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardNearbyCombinedBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cardIndex;
      CardView cardIndex = ViewBindings.findChildViewById(rootView, id);
      if (cardIndex == null) {
        break missingId;
      }

      id = R.id.combinedNearbyView;
      // The lookup result takes the CombinedNearbyView type through assignment, so a view with
      // this ID but of another class fails with ClassCastException rather than the missing-view
      // error.
      CombinedNearbyView combinedNearbyView = ViewBindings.findChildViewById(rootView, id);
      if (combinedNearbyView == null) {
        break missingId;
      }

      return new ItemCardNearbyCombinedBinding((LinearLayout) rootView, cardIndex, combinedNearbyView);
    }
    // The resource name of the ID left by the break becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
