/*
 * Gives typed access to the views of the fragment_forecast layout: a RecyclerView and a
 * SwipeRefreshLayout under a FrameLayout root. inflate builds the view tree and passes it to bind.
 * bind looks up each child by ID and returns a binding holding all three references, or throws an
 * exception that names the first ID it could not find.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class FragmentForecastBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it, and bind casts it to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerForecast;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentForecastBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerForecast, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerForecast = recyclerForecast;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params from it. Attaching is
    // always done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForecastBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is set before every lookup so that, after a break, it still names the view that was not
      // found.
      id = R.id.recyclerForecast;
      RecyclerView recyclerForecast = ViewBindings.findChildViewById(rootView, id);
      if (recyclerForecast == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a FrameLayout; it is reached
      // only after both lookups succeed.
      return new FragmentForecastBinding((FrameLayout) rootView, recyclerForecast, swipeRefresh);
    }
    // Example: if recyclerForecast is found but swipeRefresh is not, id still holds
    // R.id.swipeRefresh, and getResourceName turns it into the full package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
