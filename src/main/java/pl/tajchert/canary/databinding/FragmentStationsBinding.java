/*
 * Binds the fragment_stations layout, a RelativeLayout root with a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the tree unattached, adds it to the parent when asked, and
 * calls bind. bind exposes the root twice: privately through getRoot and publicly as the
 * relativeRoot field, and both refer to the same object.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class FragmentStationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView. bind casts the root itself into this field instead of looking it up
   * by ID.
   */
  @NonNull
  public final RelativeLayout relativeRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentStationsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeRoot, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.relativeRoot = relativeRoot;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than the parent. attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts the root to RelativeLayout before any lookup, so a wrongly typed root fails with
   * ClassCastException ahead of any missing-ID error.
   */
  @NonNull
  public static FragmentStationsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    RelativeLayout relativeRoot = (RelativeLayout) rootView;

    int id;
    missingId: {
      // If recyclerView is missing, id stays R.id.recyclerView and swipeRefresh is never looked
      // up.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new FragmentStationsBinding((RelativeLayout) rootView, relativeRoot, recyclerView,
          swipeRefresh);
    }
    // getResourceName turns the integer ID into its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
