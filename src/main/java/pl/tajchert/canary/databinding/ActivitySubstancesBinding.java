/*
 * Binds the activity_substances layout, a CoordinatorLayout root holding an app bar, a
 * RecyclerView and a toolbar, to typed fields through the same inflate-then-bind path as the other
 * bindings, throwing with the id of the first missing child.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import pl.tajchert.canary.R;

public final class ActivitySubstancesBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  /**
   * Parameter order differs from field order, with coordinatorLayout before appBar, but the
   * assignments go by name, so only the call in bind must match this signature.
   */
  private ActivitySubstancesBinding(CoordinatorLayout rootView,
      CoordinatorLayout coordinatorLayout, AppBarLayout appBar,
      RecyclerView recyclerView, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivitySubstancesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySubstancesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; addView below attaches it only
    // on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_substances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySubstancesBinding bind(View rootView) {
    // Cast first, so a wrongly typed root fails with ClassCastException before any lookup.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySubstancesBinding((CoordinatorLayout) rootView, coordinatorLayout, appBar,
          recyclerView, toolbar);
    }
    // Reached only by a break, with id set to the first missing view; for example, a name ending
    // in :id/recyclerView when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
