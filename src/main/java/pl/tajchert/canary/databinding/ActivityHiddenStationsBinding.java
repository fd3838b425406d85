/*
 * Gives typed access to the hidden-stations layout: a CardView, a RecyclerView and a Toolbar under
 * a ConstraintLayout root. Both inflate methods inflate the layout and pass its root to bind. bind
 * looks up the three children in order and either builds the instance or throws for the first one
 * missing.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class ActivityHiddenStationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView infoCard;

  /**
   * Filled from the id recyclerViewStationsHidden, so the field name does not match the layout id.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityHiddenStationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView infoCard, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.infoCard = infoCard;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHiddenStationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHiddenStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added to parent on the next
    // lines instead. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_hidden_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHiddenStationsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its id.
    int id;
    // After a break, id still holds the id whose lookup failed, and the lines below the block turn
    // it into a name for the exception.
    missingId: {
      id = R.id.infoCard;
      CardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.recyclerViewStationsHidden;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed. A missing child is therefore
      // reported first, and a wrong root type surfaces as ClassCastException only when every child
      // exists.
      return new ActivityHiddenStationsBinding((ConstraintLayout) rootView, infoCard, recyclerView,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
