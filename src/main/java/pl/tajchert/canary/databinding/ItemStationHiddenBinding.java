/*
 * Holds only the root View from the private constructor and returns it from getRoot; no child
 * views are bound.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemStationHiddenBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemStationHiddenBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
