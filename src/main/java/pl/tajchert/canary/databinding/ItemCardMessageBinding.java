/*
 * Exposes the item_card_message layout as typed fields: a card with a title, content text, an add
 * button and a URL-message button inside a RelativeLayout. inflate creates the view tree and
 * passes it to bind. bind looks up the six children one by one and stops at the first it cannot
 * find. Either every field is filled and the binding is returned, or a NullPointerException names
 * the missing ID.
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

public final class ItemCardMessageBinding implements ViewBinding {
  /**
   * Outer LinearLayout returned by getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final Button messageButtonAdd;

  @NonNull
  public final Button messageButtonUrlMessage;

  @NonNull
  public final RelativeLayout messageCardContent;

  @NonNull
  public final TextView messageTextViewContent;

  @NonNull
  public final TextView messageTextViewTitle;

  /**
   * Only bind calls this, after each lookup has returned a non-null view.
   */
  private ItemCardMessageBinding(@NonNull LinearLayout root, @NonNull CardView cardIndex,
      @NonNull Button messageButtonAdd, @NonNull Button messageButtonUrlMessage,
      @NonNull RelativeLayout messageCardContent, @NonNull TextView messageTextViewContent,
      @NonNull TextView messageTextViewTitle) {
    this.root = root;
    this.cardIndex = cardIndex;
    this.messageButtonAdd = messageButtonAdd;
    this.messageButtonUrlMessage = messageButtonUrlMessage;
    this.messageCardContent = messageCardContent;
    this.messageTextViewContent = messageTextViewContent;
    this.messageTextViewTitle = messageTextViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root matching layout params. The
    // addView that follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_card_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardMessageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // cardIndex is checked first here, unlike in the generic card, so a layout missing both
    // cardIndex and a button reports cardIndex.
    missingId: {
      id = R.id.cardIndex;
      CardView cardIndex = ViewBindings.findChildViewById(rootView, id);
      if (cardIndex == null) {
        break missingId;
      }

      id = R.id.messageButtonAdd;
      Button messageButtonAdd = ViewBindings.findChildViewById(rootView, id);
      if (messageButtonAdd == null) {
        break missingId;
      }

      id = R.id.messageButtonUrlMessage;
      Button messageButtonUrlMessage = ViewBindings.findChildViewById(rootView, id);
      if (messageButtonUrlMessage == null) {
        break missingId;
      }

      id = R.id.messageCardContent;
      RelativeLayout messageCardContent = ViewBindings.findChildViewById(rootView, id);
      if (messageCardContent == null) {
        break missingId;
      }

      id = R.id.messageTextViewContent;
      TextView messageTextViewContent = ViewBindings.findChildViewById(rootView, id);
      if (messageTextViewContent == null) {
        break missingId;
      }

      id = R.id.messageTextViewTitle;
      TextView messageTextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTextViewTitle == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a LinearLayout.
      return new ItemCardMessageBinding((LinearLayout) rootView, cardIndex, messageButtonAdd,
          messageButtonUrlMessage, messageCardContent, messageTextViewContent,
          messageTextViewTitle);
    }
    // Turns the ID left by the break into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
