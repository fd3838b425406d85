/*
 * Binds the city screen layout to typed view references. inflate loads R.layout.activity_city and
 * hands the root to bind, which finds each required child by ID. Only when every child is present
 * does bind pass them to the private constructor. A missing child makes bind throw a
 * NullPointerException naming that resource, so callers get either a fully populated binding or
 * none. The root must be a CoordinatorLayout: it is kept as rootView, returned by getRoot and also
 * exposed as the coordinatorLayout field.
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
import pl.tajchert.canary.ui.widget.NestedMapView;

/**
 * Every public field is final and set once by the constructor, so one instance always refers to
 * the views of a single inflated hierarchy. A fresh layout needs a fresh binding.
 */
public final class ActivityCityBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; private, and reached through getRoot, which returns it typed as
   * CoordinatorLayout rather than View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Fields follow the alphabetical order of their IDs, and bind looks them up in that same order.
   * R.id.appbar is therefore checked first and is the one reported when it and other IDs are
   * missing together.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button buttonSupport;

  /**
   * The four cards are found by ID like every other view. bind checks only that each ID exists
   * somewhere below the root, not how the cards are nested.
   */
  @NonNull
  public final CardView cardCityInfo;

  @NonNull
  public final CardView cardIndexCurrent;

  @NonNull
  public final CardView cardIndexDayAvg;

  @NonNull
  public final CardView cardPatron;

  @NonNull
  public final TextView cityRanking;

  @NonNull
  public final TextView cityRankingTitle;

  @NonNull
  public final TextView cityStationNum;

  @NonNull
  public final TextView cityStationNumTitle;

  @NonNull
  public final SwipeRefreshLayout citySwipeRefresh;

  /**
   * Same object as rootView: bind casts the root itself rather than searching for an ID, so this
   * is never a nested view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView icCloseSupportCanary;

  /**
   * The PM10 and PM25 value fields each have a matching Title field. All eight are required, so a
   * layout lacking any one of them fails in bind.
   */
  @NonNull
  public final TextView indexCurrentPm10;

  @NonNull
  public final TextView indexCurrentPm10Title;

  @NonNull
  public final TextView indexCurrentPm25;

  @NonNull
  public final TextView indexCurrentPm25Title;

  @NonNull
  public final TextView indexDayAvgPm10;

  @NonNull
  public final TextView indexDayAvgPm10Title;

  @NonNull
  public final TextView indexDayAvgPm25;

  @NonNull
  public final TextView indexDayAvgPm25Title;

  @NonNull
  public final TextView indexTitleCurrent;

  @NonNull
  public final TextView indexTitleDayAvg;

  /**
   * Typed as NestedMapView, so the view carrying R.id.mapViewStation must be that class or a
   * subclass. Otherwise the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NestedMapView mapViewStation;

  @NonNull
  public final TextView patronSubTitle;

  @NonNull
  public final RecyclerView recyclerViewStationsCity;

  /**
   * Separators are plain View references, so any view class with the right ID satisfies them.
   */
  @NonNull
  public final View separatorCityInfo;

  @NonNull
  public final View separatorCurrent;

  @NonNull
  public final View separatorDayAvg;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActivityCityBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull Button buttonSupport, @NonNull CardView cardCityInfo,
      @NonNull CardView cardIndexCurrent, @NonNull CardView cardIndexDayAvg,
      @NonNull CardView cardPatron, @NonNull TextView cityRanking, @NonNull TextView cityRankingTitle,
      @NonNull TextView cityStationNum, @NonNull TextView cityStationNumTitle,
      @NonNull SwipeRefreshLayout citySwipeRefresh, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageView icCloseSupportCanary, @NonNull TextView indexCurrentPm10,
      @NonNull TextView indexCurrentPm10Title, @NonNull TextView indexCurrentPm25,
      @NonNull TextView indexCurrentPm25Title, @NonNull TextView indexDayAvgPm10,
      @NonNull TextView indexDayAvgPm10Title, @NonNull TextView indexDayAvgPm25,
      @NonNull TextView indexDayAvgPm25Title, @NonNull TextView indexTitleCurrent,
      @NonNull TextView indexTitleDayAvg, @NonNull NestedMapView mapViewStation,
      @NonNull TextView patronSubTitle, @NonNull RecyclerView recyclerViewStationsCity,
      @NonNull View separatorCityInfo, @NonNull View separatorCurrent,
      @NonNull View separatorDayAvg, @NonNull Toolbar toolbar) {
    // Plain assignments with no checks of their own; the non-null guarantee rests entirely on
    // bind.
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonSupport = buttonSupport;
    this.cardCityInfo = cardCityInfo;
    this.cardIndexCurrent = cardIndexCurrent;
    this.cardIndexDayAvg = cardIndexDayAvg;
    this.cardPatron = cardPatron;
    this.cityRanking = cityRanking;
    this.cityRankingTitle = cityRankingTitle;
    this.cityStationNum = cityStationNum;
    this.cityStationNumTitle = cityStationNumTitle;
    this.citySwipeRefresh = citySwipeRefresh;
    this.coordinatorLayout = coordinatorLayout;
    this.icCloseSupportCanary = icCloseSupportCanary;
    this.indexCurrentPm10 = indexCurrentPm10;
    this.indexCurrentPm10Title = indexCurrentPm10Title;
    this.indexCurrentPm25 = indexCurrentPm25;
    this.indexCurrentPm25Title = indexCurrentPm25Title;
    this.indexDayAvgPm10 = indexDayAvgPm10;
    this.indexDayAvgPm10Title = indexDayAvgPm10Title;
    this.indexDayAvgPm25 = indexDayAvgPm25;
    this.indexDayAvgPm25Title = indexDayAvgPm25Title;
    this.indexTitleCurrent = indexTitleCurrent;
    this.indexTitleDayAvg = indexTitleDayAvg;
    this.mapViewStation = mapViewStation;
    this.patronSubTitle = patronSubTitle;
    this.recyclerViewStationsCity = recyclerViewStationsCity;
    this.separatorCityInfo = separatorCityInfo;
    this.separatorCurrent = separatorCurrent;
    this.separatorDayAvg = separatorDayAvg;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout root, the same object that was passed to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static ActivityCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a non-null parent lets the inflater build layout params for the root even when
   * attachToParent is false.
   */
  @NonNull
  public static ActivityCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own top view rather
    // than the parent, which is what bind needs. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_city, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after an attach, the view has already been added and stays in parent.
    return bind(root);
  }

  /**
   * Works on any already inflated hierarchy. rootView must be a CoordinatorLayout, but that is
   * checked only by the casts, after all lookups have succeeded.
   */
  @NonNull
  public static ActivityCityBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Labeled block: any failed lookup breaks past the return. id is then left holding the ID that
    // was not found, for the error path below.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // ID. The result is cast to the local's type, so a match of another class throws
      // ClassCastException instead of being reported as missing.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.buttonSupport;
      Button buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      id = R.id.cardCityInfo;
      CardView cardCityInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardCityInfo == null) {
        break missingId;
      }

      id = R.id.cardIndexCurrent;
      CardView cardIndexCurrent = ViewBindings.findChildViewById(rootView, id);
      if (cardIndexCurrent == null) {
        break missingId;
      }

      id = R.id.cardIndexDayAvg;
      CardView cardIndexDayAvg = ViewBindings.findChildViewById(rootView, id);
      if (cardIndexDayAvg == null) {
        break missingId;
      }

      id = R.id.cardPatron;
      CardView cardPatron = ViewBindings.findChildViewById(rootView, id);
      if (cardPatron == null) {
        break missingId;
      }

      id = R.id.cityRanking;
      TextView cityRanking = ViewBindings.findChildViewById(rootView, id);
      if (cityRanking == null) {
        break missingId;
      }

      id = R.id.cityRankingTitle;
      TextView cityRankingTitle = ViewBindings.findChildViewById(rootView, id);
      if (cityRankingTitle == null) {
        break missingId;
      }

      id = R.id.cityStationNum;
      TextView cityStationNum = ViewBindings.findChildViewById(rootView, id);
      if (cityStationNum == null) {
        break missingId;
      }

      id = R.id.cityStationNumTitle;
      TextView cityStationNumTitle = ViewBindings.findChildViewById(rootView, id);
      if (cityStationNumTitle == null) {
        break missingId;
      }

      id = R.id.citySwipeRefresh;
      SwipeRefreshLayout citySwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (citySwipeRefresh == null) {
        break missingId;
      }

      // Not a lookup: the root is cast and reused, so no null check is needed and no
      // coordinatorLayout ID is searched for.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.icCloseSupportCanary;
      ImageView icCloseSupportCanary = ViewBindings.findChildViewById(rootView, id);
      if (icCloseSupportCanary == null) {
        break missingId;
      }

      id = R.id.indexCurrentPm10;
      TextView indexCurrentPm10 = ViewBindings.findChildViewById(rootView, id);
      if (indexCurrentPm10 == null) {
        break missingId;
      }

      id = R.id.indexCurrentPm10Title;
      TextView indexCurrentPm10Title = ViewBindings.findChildViewById(rootView, id);
      if (indexCurrentPm10Title == null) {
        break missingId;
      }

      id = R.id.indexCurrentPm25;
      TextView indexCurrentPm25 = ViewBindings.findChildViewById(rootView, id);
      if (indexCurrentPm25 == null) {
        break missingId;
      }

      id = R.id.indexCurrentPm25Title;
      TextView indexCurrentPm25Title = ViewBindings.findChildViewById(rootView, id);
      if (indexCurrentPm25Title == null) {
        break missingId;
      }

      id = R.id.indexDayAvgPm10;
      TextView indexDayAvgPm10 = ViewBindings.findChildViewById(rootView, id);
      if (indexDayAvgPm10 == null) {
        break missingId;
      }

      id = R.id.indexDayAvgPm10Title;
      TextView indexDayAvgPm10Title = ViewBindings.findChildViewById(rootView, id);
      if (indexDayAvgPm10Title == null) {
        break missingId;
      }

      id = R.id.indexDayAvgPm25;
      TextView indexDayAvgPm25 = ViewBindings.findChildViewById(rootView, id);
      if (indexDayAvgPm25 == null) {
        break missingId;
      }

      id = R.id.indexDayAvgPm25Title;
      TextView indexDayAvgPm25Title = ViewBindings.findChildViewById(rootView, id);
      if (indexDayAvgPm25Title == null) {
        break missingId;
      }

      id = R.id.indexTitleCurrent;
      TextView indexTitleCurrent = ViewBindings.findChildViewById(rootView, id);
      if (indexTitleCurrent == null) {
        break missingId;
      }

      id = R.id.indexTitleDayAvg;
      TextView indexTitleDayAvg = ViewBindings.findChildViewById(rootView, id);
      if (indexTitleDayAvg == null) {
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

      id = R.id.recyclerViewStationsCity;
      RecyclerView recyclerViewStationsCity = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewStationsCity == null) {
        break missingId;
      }

      id = R.id.separatorCityInfo;
      View separatorCityInfo = ViewBindings.findChildViewById(rootView, id);
      if (separatorCityInfo == null) {
        break missingId;
      }

      id = R.id.separatorCurrent;
      View separatorCurrent = ViewBindings.findChildViewById(rootView, id);
      if (separatorCurrent == null) {
        break missingId;
      }

      id = R.id.separatorDayAvg;
      View separatorDayAvg = ViewBindings.findChildViewById(rootView, id);
      if (separatorDayAvg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Last lookup; reaching the return below means all required views were found.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, giving the same object as
      // coordinatorLayout.
      return new ActivityCityBinding((CoordinatorLayout) rootView, appbar, buttonSupport,
          cardCityInfo, cardIndexCurrent, cardIndexDayAvg, cardPatron, cityRanking,
          cityRankingTitle, cityStationNum, cityStationNumTitle, citySwipeRefresh,
          coordinatorLayout, icCloseSupportCanary, indexCurrentPm10, indexCurrentPm10Title,
          indexCurrentPm25, indexCurrentPm25Title, indexDayAvgPm10, indexDayAvgPm10Title,
          indexDayAvgPm25, indexDayAvgPm25Title, indexTitleCurrent, indexTitleDayAvg, mapViewStation,
          patronSubTitle, recyclerViewStationsCity, separatorCityInfo, separatorCurrent,
          separatorDayAvg, toolbar);
    }
    // Reached only through a break. getResourceName turns the failed id into its full
    // package:id/name form; for example, a layout without the toolbar yields a name ending in
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind and of both inflate
    // methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
