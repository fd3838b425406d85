/*
 * Connects the full configure screen's views to its fields and handlers. The constructor fills the
 * toolbar, both station labels and the two switches, then attaches click listeners for the
 * switches, the Add button, the station row and the two option rows. unbind reverses each of those
 * steps and can run only once. After it the switch fields hold null, which is why the activity
 * checks them for null.
 */
package pl.tajchert.canary.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

public class StationWidgetConfigureActivity_ViewBinding<T extends StationWidgetConfigureActivity> implements Unbinder {
  protected T target;

  private View viewSwitchAddress;

  private View viewSwitchDetails;

  private View viewButtonAdd;

  private View viewStationLayout;

  private View viewDisplayAddressLayout;

  private View viewDisplayDetailsLayout;

  @UiThread
  public StationWidgetConfigureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textStationValue = Utils.findRequiredViewAsType(source, R.id.textStationValue, "field 'textStationValue'", TextView.class);
    target.textStationSubValue = Utils.findRequiredViewAsType(source, R.id.textStationSubValue, "field 'textStationSubValue'", TextView.class);
    // The switch is both a bound field and a click target, so the same view is found once, cast to
    // SwitchCompat, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.switchAddress, "field 'switchAddress' and method 'onClickShowAddressSwitch'");
    target.switchAddress = Utils.castView(view, R.id.switchAddress, "field 'switchAddress'", SwitchCompat.class);
    viewSwitchAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A switch has already flipped its checked state when its click is delivered, so the
        // handler reads the new value.
        target.onClickShowAddressSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchDetails, "field 'switchDetails' and method 'onClickShowDetailsSwitch'");
    target.switchDetails = Utils.castView(view, R.id.switchDetails, "field 'switchDetails'", SwitchCompat.class);
    viewSwitchDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowDetailsSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonAdd, "method 'onClickButtonAdd'");
    viewButtonAdd = view;
    // Clicks go through DebouncingOnClickListener, which drops a click that arrives right after
    // another, so a rapid double tap reaches onClickButtonAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.stationLayout, "method 'onClickStation'");
    viewStationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStation();
      }
    });
    // The row handler flips the switch itself, and setChecked does not deliver a click, so the
    // switch handler is not called a second time.
    view = Utils.findRequiredView(source, R.id.displayAddressLayout, "method 'onClickShowAddress'");
    viewDisplayAddressLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.displayDetailsLayout, "method 'onClickShowDetails'");
    viewDisplayDetailsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowDetails();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.textStationValue = null;
    target.textStationSubValue = null;
    target.switchAddress = null;
    target.switchDetails = null;

    // Listeners are removed from each retained view so those views no longer call into the
    // released activity.
    viewSwitchAddress.setOnClickListener(null);
    viewSwitchAddress = null;
    viewSwitchDetails.setOnClickListener(null);
    viewSwitchDetails = null;
    viewButtonAdd.setOnClickListener(null);
    viewButtonAdd = null;
    viewStationLayout.setOnClickListener(null);
    viewStationLayout = null;
    viewDisplayAddressLayout.setOnClickListener(null);
    viewDisplayAddressLayout = null;
    viewDisplayDetailsLayout.setOnClickListener(null);
    viewDisplayDetailsLayout = null;

    this.target = null;
  }
}
