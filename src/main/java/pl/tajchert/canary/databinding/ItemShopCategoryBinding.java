/*
 * Holds just the root View given to the private constructor and returns it from getRoot, exposing
 * no child views.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemShopCategoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemShopCategoryBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
