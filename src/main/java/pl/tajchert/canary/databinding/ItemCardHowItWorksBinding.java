/*
 * Exposes the item_card_how_it_works layout as typed fields: a title, a cancel button and a
 * settings button inside a card, on a LinearLayout root. inflate creates the tree and passes it to
 * bind. bind resolves the four children in order and either builds the binding or throws, naming
 * the first absent ID.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class ItemCardHowItWorksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Called only from bind, so every field is non-null once an instance exists.
   */
  private ItemCardHowItWorksBinding(@NonNull LinearLayout root, @NonNull Button buttonCancel,
      @NonNull Button buttonSettings, @NonNull CardView cardIndex,
      @NonNull TextView textViewTitle) {
    this.root = root;
    this.buttonCancel = buttonCancel;
    this.buttonSettings = buttonSettings;
    this.cardIndex = cardIndex;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCardHowItWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below does the attaching, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_card_how_it_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardHowItWorksBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The order of lookups decides which ID is reported: if both buttons are missing, only
    // buttonCancel appears in the message.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.cardIndex;
      CardView cardIndex = ViewBindings.findChildViewById(rootView, id);
      if (cardIndex == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout at the top of the layout.
      return new ItemCardHowItWorksBinding((LinearLayout) rootView, buttonCancel, buttonSettings,
          cardIndex, textViewTitle);
    }
    // getResourceName turns the last ID assigned before the break into a readable name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
