/*
 * Wraps one root View, passed to the private constructor and returned as-is by getRoot; the
 * binding exposes no other fields.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemForecastSubstanceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemForecastSubstanceBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
