/*
 * Exposes the views of the item_card_generic layout as typed fields: a title, content text inside
 * a RelativeLayout, a CardView and three buttons. inflate builds the view tree from the layout and
 * passes it to bind. bind finds each required child by ID in a fixed order, then either builds the
 * binding or throws a NullPointerException naming the first ID it could not find. Callers that
 * already hold an inflated view can call bind directly. getRoot returns the outer LinearLayout the
 * binding was built around.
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

public final class ItemCardGenericBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonNeutral;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final RelativeLayout cardContent;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so instances come only from bind, after each view has been checked as non-null.
   */
  private ItemCardGenericBinding(@NonNull LinearLayout root, @NonNull Button buttonNegative,
      @NonNull Button buttonNeutral, @NonNull Button buttonPositive,
      @NonNull RelativeLayout cardContent, @NonNull CardView cardIndex,
      @NonNull TextView textViewContent, @NonNull TextView textViewTitle) {
    this.root = root;
    this.buttonNegative = buttonNegative;
    this.buttonNeutral = buttonNeutral;
    this.buttonPositive = buttonPositive;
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
  public static ItemCardGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater make layout params that suit parent
    // without adding the view. Attaching happens only when the caller asks, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_card_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardGenericBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run in field order. For example, if buttonNeutral is absent, the break leaves id at
    // R.id.buttonNeutral and buttonPositive is never searched for.
    missingId: {
      id = R.id.buttonNegative;
      Button buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.buttonNeutral;
      Button buttonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (buttonNeutral == null) {
        break missingId;
      }

      id = R.id.buttonPositive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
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

      // The cast expects the layout's top element to be a LinearLayout; any other root type fails
      // here with ClassCastException instead of the missing-view error.
      return new ItemCardGenericBinding((LinearLayout) rootView, buttonNegative, buttonNeutral,
          buttonPositive, cardContent, cardIndex, textViewContent, textViewTitle);
    }
    // Turns the numeric ID left by the break into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
