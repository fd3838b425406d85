/*
 * Sets the activity's checkBoxLook from the layout on construction and sets it back to null in
 * unbind; construction throws if no CheckBox is found at checkboxLook.
 */
package pl.tajchert.canary.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

/**
 * Binds the checkbox only; the two buttons reach the activity through the layout's android:onClick.
 */
public class NewStationsActivity_ViewBinding<T extends NewStationsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewStationsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.checkBoxLook = Utils.findRequiredViewAsType(source, R.id.checkboxLook, "field 'checkBoxLook'", CheckBox.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBoxLook = null;

    this.target = null;
  }
}
