/*
 * Connects an AboutActivity instance to its inflated layout. The constructor looks up the toolbar
 * and six clickable text views under source, and routes each view's clicks to one no-argument
 * handler on the target. unbind undoes all of it. The six views are held in private fields only so
 * that unbind can detach their listeners later; the target never receives them. The constructor
 * runs on the UI thread once the layout exists, and unbind can succeed only once.
 */
package pl.tajchert.canary.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

/**
 * Accepts AboutActivity or any subclass of it as the target, since the handlers are called through
 * T.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View viewGios;

  private View viewLookO2;

  private View viewAuthorWebsite;

  private View viewEkoprognoza;

  private View viewRateUs;

  private View viewAuthorMail;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a Toolbar. The quoted
    // text only names the member in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.textViewGios, "method 'onClickGiosWebsite'");
    viewGios = view;
    // ButterKnife's debouncing listener drops a click that arrives while another debounced click
    // is still pending, so a quick double tap does not run two handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGiosWebsite();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewLookO2, "method 'onClickLookO2Website'");
    viewLookO2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLookO2Website();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewAuthorWebsite, "method 'onClickAuthorWebsite'");
    viewAuthorWebsite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuthorWebsite();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewEkoprognoza, "method 'onClickEkoprognoaWebsite'");
    viewEkoprognoza = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEkoprognoaWebsite();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewRateUs, "method 'onClickRateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewAuthorMail, "method 'onClickAuthorMail'");
    viewAuthorMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuthorMail();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here, before it can call
    // setOnClickListener on view fields that were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    // Each listener is detached before its field is cleared, so the view no longer calls into
    // target after unbinding.
    viewGios.setOnClickListener(null);
    viewGios = null;
    viewLookO2.setOnClickListener(null);
    viewLookO2 = null;
    viewAuthorWebsite.setOnClickListener(null);
    viewAuthorWebsite = null;
    viewEkoprognoza.setOnClickListener(null);
    viewEkoprognoza = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewAuthorMail.setOnClickListener(null);
    viewAuthorMail = null;

    // Clearing target last is what lets the check at the top of unbind catch a repeated call.
    this.target = null;
  }
}
