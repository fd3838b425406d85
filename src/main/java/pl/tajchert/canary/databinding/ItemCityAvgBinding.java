/*
 * Holds a single root View, set once in the private constructor and returned unchanged by getRoot;
 * no child views are exposed.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCityAvgBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemCityAvgBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
