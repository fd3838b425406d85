/*
 * Stores one root View from the private constructor and hands it back from getRoot; no children
 * are bound.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSensorInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemSensorInfoBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
