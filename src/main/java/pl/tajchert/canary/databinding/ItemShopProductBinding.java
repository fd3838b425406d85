/*
 * Wraps one root View, stored once and returned unchanged by getRoot; the binding has no fields
 * for child views.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemShopProductBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemShopProductBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
