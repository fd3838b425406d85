/*
 * Finds the add-station screen's progress bar, station list, search view and toolbar under a root
 * view and keeps them as typed fields. inflate creates activity_add_station and passes its root to
 * bind. bind either returns a binding with all four views or throws a NullPointerException naming
 * the first id it could not find.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import pl.tajchert.canary.R;

/**
 * Holds the views of activity_add_station. Every field is non-null once bind returns.
 */
public final class ActivityAddStationBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot hands it to the caller.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar addStationsProgress;

  @NonNull
  public final RecyclerView addStationsList;

  /**
   * A view of the search library; the layout has to place that class, or a subclass, at
   * search_view, or the lookup fails with a ClassCastException.
   */
  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final Toolbar toolbarAddStation;

  /**
   * Only bind calls this, after all four lookups succeeded.
   */
  private ActivityAddStationBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar addStationsProgress, @NonNull RecyclerView addStationsList,
      @NonNull MaterialSearchView searchView, @NonNull Toolbar toolbarAddStation) {
    this.rootView = rootView;
    this.addStationsProgress = addStationsProgress;
    this.addStationsList = addStationsList;
    this.searchView = searchView;
    this.toolbarAddStation = toolbarAddStation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and attaches nothing, leaving placement to the caller.
   */
  @NonNull
  public static ActivityAddStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only, and the root is attached once below.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // After any attach: a missing view throws with the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAddStationBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its id.
    int id;
    // Lookups run in field order and stop at the first miss; the break skips the return, and id is
    // left on the missing one for the message.
    missingId: {
      // These field names differ from the layout ids, which the older SelectStationActivity also
      // binds: addStationsProgress is progressBar, addStationsList is recyclerView, searchView is
      // search_view and toolbarAddStation is toolbar.
      id = R.id.progressBar;
      ProgressBar addStationsProgress = ViewBindings.findChildViewById(rootView, id);
      if (addStationsProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView addStationsList = ViewBindings.findChildViewById(rootView, id);
      if (addStationsList == null) {
        break missingId;
      }

      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbarAddStation = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAddStation == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast happens only after all lookups succeed.
      return new ActivityAddStationBinding((LinearLayout) rootView, addStationsProgress,
          addStationsList, searchView, toolbarAddStation);
    }
    // The resource name reads as package:id/entry, so a missing view is named by its layout id,
    // e.g. one ending in :id/recyclerView for addStationsList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
