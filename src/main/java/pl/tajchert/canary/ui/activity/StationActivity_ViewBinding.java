/*
 * Connects a StationActivity's views to its fields: fifteen typed views, including an
 * MPAndroidChart LineChart and a RecyclerView. Only sourceText also gets a click handler, which
 * calls onClickSourceText. unbind nulls every field, detaches that one listener and clears target;
 * calling it again throws.
 */
package pl.tajchert.canary.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import pl.tajchert.canary.R;

public class StationActivity_ViewBinding<T extends StationActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the sourceText click listener.
   */
  private View viewSourceText;

  /**
   * Must run on the UI thread with the station layout already inside source. A missing id or
   * mismatched type throws here, naming the field.
   */
  @UiThread
  public StationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.airIndexQuality = Utils.findRequiredViewAsType(source, R.id.airIndexQuality, "field 'airIndexQuality'", TextView.class);
    target.airIndexDistance = Utils.findRequiredViewAsType(source, R.id.airIndexDistance, "field 'airIndexDistance'", TextView.class);
    target.airIndexTime = Utils.findRequiredViewAsType(source, R.id.airIndexTime, "field 'airIndexTime'", TextView.class);
    target.airIndexTitle = Utils.findRequiredViewAsType(source, R.id.airIndexTitle, "field 'airIndexTitle'", TextView.class);
    // Looked up once, then both cast into the field and given a listener, so the message names
    // both uses.
    view = Utils.findRequiredView(source, R.id.sourceText, "field 'sourceText' and method 'onClickSourceText'");
    target.sourceText = Utils.castView(view, R.id.sourceText, "field 'sourceText'", TextView.class);
    viewSourceText = view;
    // Rapid repeat clicks are ignored, so onClickSourceText runs once per tap. The listener
    // captures target until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSourceText();
      }
    });
    // The remaining views are display-only lookups with no listener and nothing kept here.
    target.cardChart = Utils.findRequiredViewAsType(source, R.id.cardChart, "field 'cardChart'", CardView.class);
    target.cardIndex = Utils.findRequiredViewAsType(source, R.id.cardIndex, "field 'cardIndex'", CardView.class);
    target.cardData = Utils.findRequiredViewAsType(source, R.id.cardData, "field 'cardData'", CardView.class);
    target.cardIndexContent = Utils.findRequiredViewAsType(source, R.id.cardIndexContent, "field 'cardIndexContent'", RelativeLayout.class);
    target.sensorLinear = Utils.findRequiredViewAsType(source, R.id.sensorLinear, "field 'sensorLinear'", LinearLayout.class);
    target.sensorsChart = Utils.findRequiredViewAsType(source, R.id.sensorsChart, "field 'sensorsChart'", RecyclerView.class);
    target.coordinatorAbout = Utils.findRequiredViewAsType(source, R.id.coordinatorAbout, "field 'coordinatorAbout'", CoordinatorLayout.class);
    target.chartProgress = Utils.findRequiredViewAsType(source, R.id.chartProgress, "field 'chartProgress'", ProgressBar.class);
    target.chartLineAll = Utils.findRequiredViewAsType(source, R.id.chartLineAll, "field 'chartLineAll'", LineChart.class);
  }

  /**
   * Throws IllegalStateException if already unbound. Otherwise it releases the views held in the
   * target's fields and the source text listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.airIndexQuality = null;
    target.airIndexDistance = null;
    target.airIndexTime = null;
    target.airIndexTitle = null;
    target.sourceText = null;
    target.cardChart = null;
    target.cardIndex = null;
    target.cardData = null;
    target.cardIndexContent = null;
    target.sensorLinear = null;
    target.sensorsChart = null;
    target.coordinatorAbout = null;
    target.chartProgress = null;
    target.chartLineAll = null;

    viewSourceText.setOnClickListener(null);
    viewSourceText = null;

    // Marks this binding as cleared, so a second unbind trips the null check at the top.
    this.target = null;
  }
}
