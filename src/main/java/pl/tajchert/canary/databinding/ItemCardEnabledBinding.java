/*
 * Binds the item_card_enabled layout to typed fields: a LinearLayout root with two buttons
 * (buttonOk, buttonSettings), a CardView, an inner RelativeLayout and two text views. inflate
 * creates the tree unattached, adds it to the parent when asked, and hands it to bind. bind
 * resolves six IDs in order and stops at the first absent one, throwing a NullPointerException
 * with its resource name. Otherwise it passes all six views and the cast root to the private
 * constructor.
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

public final class ItemCardEnabledBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buttonOk and buttonSettings are both required, so a layout with only one of them cannot be
   * bound.
   */
  @NonNull
  public final Button buttonOk;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final RelativeLayout cardContent;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only bind calls this constructor, and only after every lookup has returned non-null, so no
   * field is ever null.
   */
  private ItemCardEnabledBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOk,
      @NonNull Button buttonSettings, @NonNull RelativeLayout cardContent,
      @NonNull CardView cardIndex, @NonNull TextView textViewContent,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.buttonSettings = buttonSettings;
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
  public static ItemCardEnabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the card root for bind; when attaching, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.item_card_enabled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardEnabledBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      // Example: if buttonOk is present but buttonSettings is not, id is R.id.buttonSettings when
      // the break happens, and the four card and text lookups are skipped.
      id = R.id.buttonSettings;
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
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

      // The root is cast to LinearLayout only here, after all six views are found; a root of
      // another type throws ClassCastException.
      return new ItemCardEnabledBinding((LinearLayout) rootView, buttonOk, buttonSettings,
          cardContent, cardIndex, textViewContent, textViewTitle);
    }
    // The message combines the fixed prefix with the full resource name of whichever ID the break
    // left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
