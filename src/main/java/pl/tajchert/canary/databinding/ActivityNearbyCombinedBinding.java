/*
 * Gives typed access to the seventeen child views of the combined nearby-stations layout under a
 * CoordinatorLayout root. They include three cards, a swipe-refresh container, a map view, a
 * station list, several text views and a toolbar. Both inflate overloads end in bind, which checks
 * the seventeen children in a fixed order and constructs the binding only if every one exists;
 * otherwise it throws with the first missing id. The fields are final and set once, so an instance
 * stays tied to one inflated tree.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import pl.tajchert.canary.R;
import pl.tajchert.canary.ui.CombinedNearbyView;
import pl.tajchert.canary.ui.widget.NestedMapView;

public final class ActivityNearbyCombinedBinding implements ViewBinding {
  /**
   * Kept private; callers reach the CoordinatorLayout root only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Bound from id buttonSupport. Likewise cardNearbySummary comes from cardNearbyCombinedSummary
   * and appBar from appbar, while most other fields share their layout id's name.
   */
  @NonNull
  public final Button supportButton;

  @NonNull
  public final CardView cardIndex;

  @NonNull
  public final CardView cardNearbySummary;

  @NonNull
  public final CardView cardPatron;

  @NonNull
  public final CombinedNearbyView combinedNearbyView;

  @NonNull
  public final SwipeRefreshLayout combinedSwipeRefresh;

  @NonNull
  public final ImageView iconSponsorCombined;

  @NonNull
  public final TextView indexTitleCurrent;

  @NonNull
  public final NestedMapView mapViewStation;

  @NonNull
  public final TextView patronSubTitle;

  @NonNull
  public final RecyclerView recyclerViewStationsNearby;

  /**
   * Typed as a plain View, so the layout may use any widget with id separatorCurrent.
   */
  @NonNull
  public final View separatorCurrent;

  @NonNull
  public final TextView sourcesLists;

  @NonNull
  public final TextView stationsCounterTitle;

  @NonNull
  public final TextView stationsDescription;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNearbyCombinedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Button supportButton, @NonNull CardView cardIndex,
      @NonNull CardView cardNearbySummary, @NonNull CardView cardPatron,
      @NonNull CombinedNearbyView combinedNearbyView,
      @NonNull SwipeRefreshLayout combinedSwipeRefresh, @NonNull ImageView iconSponsorCombined,
      @NonNull TextView indexTitleCurrent, @NonNull NestedMapView mapViewStation,
      @NonNull TextView patronSubTitle, @NonNull RecyclerView recyclerViewStationsNearby,
      @NonNull View separatorCurrent, @NonNull TextView sourcesLists,
      @NonNull TextView stationsCounterTitle, @NonNull TextView stationsDescription,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.supportButton = supportButton;
    this.cardIndex = cardIndex;
    this.cardNearbySummary = cardNearbySummary;
    this.cardPatron = cardPatron;
    this.combinedNearbyView = combinedNearbyView;
    this.combinedSwipeRefresh = combinedSwipeRefresh;
    this.iconSponsorCombined = iconSponsorCombined;
    this.indexTitleCurrent = indexTitleCurrent;
    this.mapViewStation = mapViewStation;
    this.patronSubTitle = patronSubTitle;
    this.recyclerViewStationsNearby = recyclerViewStationsNearby;
    this.separatorCurrent = separatorCurrent;
    this.sourcesLists = sourcesLists;
    this.stationsCounterTitle = stationsCounterTitle;
    this.stationsDescription = stationsDescription;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Typed as CoordinatorLayout rather than View, so callers can use methods of the root's class
    // without casting.
    return rootView;
  }

  @NonNull
  public static ActivityNearbyCombinedBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is attached to nothing and has no parent layout params; the caller
    // attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyCombinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.activity_nearby_combined, parent, false);
    if (attachToParent) {
      // Runs only when the caller asked to attach; parent must then be non-null, or this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyCombinedBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its id.
    int id;
    // id is reassigned before each lookup so that, after any break, it identifies the failing
    // view. For example, if only mapViewStation is missing, nine lookups succeed, the tenth breaks
    // with id equal to R.id.mapViewStation, and the lookups from patronSubTitle onward never run.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttonSupport;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.cardIndex;
      CardView cardIndex = ViewBindings.findChildViewById(rootView, id);
      if (cardIndex == null) {
        break missingId;
      }

      id = R.id.cardNearbyCombinedSummary;
      CardView cardNearbySummary = ViewBindings.findChildViewById(rootView, id);
      if (cardNearbySummary == null) {
        break missingId;
      }

      id = R.id.cardPatron;
      CardView cardPatron = ViewBindings.findChildViewById(rootView, id);
      if (cardPatron == null) {
        break missingId;
      }

      id = R.id.combinedNearbyView;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException at this assignment, not with the missing-view exception.
      CombinedNearbyView combinedNearbyView = ViewBindings.findChildViewById(rootView, id);
      if (combinedNearbyView == null) {
        break missingId;
      }

      id = R.id.combinedSwipeRefresh;
      SwipeRefreshLayout combinedSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (combinedSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.iconSponsorCombined;
      ImageView iconSponsorCombined = ViewBindings.findChildViewById(rootView, id);
      if (iconSponsorCombined == null) {
        break missingId;
      }

      id = R.id.indexTitleCurrent;
      TextView indexTitleCurrent = ViewBindings.findChildViewById(rootView, id);
      if (indexTitleCurrent == null) {
        break missingId;
      }

      id = R.id.mapViewStation;
      NestedMapView mapViewStation = ViewBindings.findChildViewById(rootView, id);
      if (mapViewStation == null) {
        break missingId;
      }

      id = R.id.patronSubTitle;
      TextView patronSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (patronSubTitle == null) {
        break missingId;
      }

      id = R.id.recyclerViewStationsNearby;
      RecyclerView recyclerViewStationsNearby = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewStationsNearby == null) {
        break missingId;
      }

      id = R.id.separatorCurrent;
      View separatorCurrent = ViewBindings.findChildViewById(rootView, id);
      if (separatorCurrent == null) {
        break missingId;
      }

      id = R.id.sourcesLists;
      TextView sourcesLists = ViewBindings.findChildViewById(rootView, id);
      if (sourcesLists == null) {
        break missingId;
      }

      id = R.id.stationsCounterTitle;
      TextView stationsCounterTitle = ViewBindings.findChildViewById(rootView, id);
      if (stationsCounterTitle == null) {
        break missingId;
      }

      id = R.id.stationsDescription;
      TextView stationsDescription = ViewBindings.findChildViewById(rootView, id);
      if (stationsDescription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The root cast is the last check and
      // throws ClassCastException for a root that is not a CoordinatorLayout.
      return new ActivityNearbyCombinedBinding((CoordinatorLayout) rootView, appBar, supportButton,
          cardIndex, cardNearbySummary, cardPatron, combinedNearbyView, combinedSwipeRefresh,
          iconSponsorCombined, indexTitleCurrent, mapViewStation, patronSubTitle,
          recyclerViewStationsNearby, separatorCurrent, sourcesLists, stationsCounterTitle,
          stationsDescription, toolbar);
    }
    // The id left over from the block is turned into its package:type/entry resource name, so the
    // message names the exact view; in the example above, the name ends in id/mapViewStation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
