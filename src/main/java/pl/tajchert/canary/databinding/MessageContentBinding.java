/*
 * Wraps an already-inflated message layout whose root is a RelativeLayout and exposes its two
 * buttons and two text views as typed fields, so callers avoid repeated lookups. The static bind
 * method finds each child by resource ID and passes them to the private constructor. If any child
 * is absent, bind throws instead of returning a partial binding.
 */
package pl.tajchert.canary.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class MessageContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button messageButtonAdd;

  @NonNull
  public final Button messageButtonUrlMessage;

  /**
   * This is the same object as the root view, because bind casts the passed view itself rather
   * than searching for a child with this ID.
   */
  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final TextView messageTextViewContent;

  @NonNull
  public final TextView messageTextViewTitle;

  private MessageContentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button messageButtonAdd, @NonNull Button messageButtonUrlMessage,
      @NonNull RelativeLayout messageLayout, @NonNull TextView messageTextViewContent,
      @NonNull TextView messageTextViewTitle) {
    this.rootView = rootView;
    this.messageButtonAdd = messageButtonAdd;
    this.messageButtonUrlMessage = messageButtonUrlMessage;
    this.messageLayout = messageLayout;
    this.messageTextViewContent = messageTextViewContent;
    this.messageTextViewTitle = messageTextViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Looks children up in a fixed order and stores each ID in id before its search, so on failure
   * the first missing view is the one reported; for example, a layout lacking only
   * messageTextViewTitle passes three lookups and then fails naming that ID. A root that is not a
   * RelativeLayout throws ClassCastException at the cast, before the text views are searched.
   */
  @NonNull
  public static MessageContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      RelativeLayout messageLayout = (RelativeLayout) rootView;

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

      return new MessageContentBinding((RelativeLayout) rootView, messageButtonAdd,
          messageButtonUrlMessage, messageLayout, messageTextViewContent, messageTextViewTitle);
    }
    // Reached only through a break, when id still holds the ID whose lookup returned null;
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
