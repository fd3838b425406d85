/*
 * Keeps a single root View passed to the private constructor, returned as-is by getRoot, with no
 * child views bound.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemStationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemStationBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
