/*
 * Binds a ForecastDetailsActivity to its layout by assigning seven view fields on the target and
 * wiring two click handlers; unbind reverses both. The scaleBackground view is assigned to the
 * target and also clicked through. The toolbar_scale view is only clicked through, so its
 * reference lives solely in this binder. After unbind, all seven target fields are null and must
 * not be read.
 */
package pl.tajchert.canary.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

public class ForecastDetailsActivity_ViewBinding<T extends ForecastDetailsActivity> implements Unbinder {
  protected T target;

  private View viewScaleBackground;

  private View viewToolbarScale;

  @UiThread
  public ForecastDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageMap = Utils.findRequiredViewAsType(source, R.id.imageMap, "field 'imageMap'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'textViewTitle'", TextView.class);
    target.textViewSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'textViewSubTitle'", TextView.class);
    target.textViewEkoprognoza = Utils.findRequiredViewAsType(source, R.id.textViewEkoprognoza, "field 'textViewEkoprognoza'", TextView.class);
    View view;
    // One lookup serves both the target field and the click handler, and the description names
    // both uses so that a missing-view error mentions each.
    view = Utils.findRequiredView(source, R.id.scaleBackground, "field 'scaleBackground' and method 'onClickScaleBackground'");
    target.scaleBackground = view;
    viewScaleBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScaleBackground();
      }
    });
    target.imageScale = Utils.findRequiredViewAsType(source, R.id.imageScale, "field 'imageScale'", ImageView.class);
    // toolbar_scale has no field on the target, so viewToolbarScale is the only reference kept for
    // detaching its listener later.
    view = Utils.findRequiredView(source, R.id.toolbar_scale, "method 'onClickScaleToolbar'");
    viewToolbarScale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScaleToolbar();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Fails on a repeated unbind, since the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imageMap = null;
    target.textViewTitle = null;
    target.textViewSubTitle = null;
    target.textViewEkoprognoza = null;
    target.scaleBackground = null;
    target.imageScale = null;

    // Listeners are removed through this binder's own fields, not target's, so nulling
    // target.scaleBackground above does not stop its listener from being detached.
    viewScaleBackground.setOnClickListener(null);
    viewScaleBackground = null;
    viewToolbarScale.setOnClickListener(null);
    viewToolbarScale = null;

    this.target = null;
  }
}
