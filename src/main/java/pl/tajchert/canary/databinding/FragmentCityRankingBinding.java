/*
 * Binds the fragment_city_ranking layout, whose root is a SwipeRefreshLayout holding a
 * RecyclerView and two TextViews labelled PM10 and PM2.5. Only the three-argument inflate exists,
 * so callers always pass a parent and the attach flag. bind looks up the three children by id. The
 * swipeRefreshLayout field is the root itself, cast directly, not a child found by id. A missing
 * child ends bind with a NullPointerException naming its id.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class FragmentCityRankingBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerCityRanking;

  /**
   * The same object as rootView, so this field and getRoot() return the one SwipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textViewPm10;

  @NonNull
  public final TextView textViewPm25;

  private FragmentCityRankingBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerCityRanking, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView textViewPm10, @NonNull TextView textViewPm25) {
    this.rootView = rootView;
    this.recyclerCityRanking = recyclerCityRanking;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textViewPm10 = textViewPm10;
    this.textViewPm25 = textViewPm25;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCityRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops LayoutInflater from attaching; the addView below attaches instead, and a null
    // parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_city_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCityRankingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.recyclerCityRanking;
      RecyclerView recyclerCityRanking = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCityRanking == null) {
        break missingId;
      }

      // No lookup and no id change: id keeps R.id.recyclerCityRanking, which is harmless because
      // this step cannot break, though a non-SwipeRefreshLayout root throws ClassCastException
      // here.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // If textViewPm10 is absent, the break leaves id at R.id.textViewPm10 and textViewPm25 is
      // never searched.
      id = R.id.textViewPm10;
      TextView textViewPm10 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPm10 == null) {
        break missingId;
      }

      id = R.id.textViewPm25;
      TextView textViewPm25 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPm25 == null) {
        break missingId;
      }

      // Both the root and the swipeRefreshLayout arguments are rootView, cast once more.
      return new FragmentCityRankingBinding((SwipeRefreshLayout) rootView, recyclerCityRanking,
          swipeRefreshLayout, textViewPm10, textViewPm25);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
