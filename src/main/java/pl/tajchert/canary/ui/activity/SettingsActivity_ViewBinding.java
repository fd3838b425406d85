/*
 * Connects the settings screen's views to a SettingsActivity and sends their clicks to the
 * activity's handler methods. The constructor looks up each view by id inside source. It stores
 * the typed views in the target's fields and keeps a private reference to every clickable view, so
 * that unbind can detach its listener later. Five switches both fill a target field and get a
 * click handler. Eleven row layouts only get a handler, and this class holds the sole reference to
 * them. unbind undoes all of this once; calling it again throws.
 */
package pl.tajchert.canary.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * The activity whose fields are filled and whose handlers are called. unbind sets it to null,
   * and that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each private View field holds one clickable view so unbind can remove its listener. For the
   * eleven layouts, these fields are the only references kept.
   */
  private View viewSwitchAlert;

  private View viewSwitchSound;

  private View viewSwitchNearby;

  private View viewSwitchLook;

  private View viewSwitchTime;

  private View viewAlarmLayout;

  private View viewSoundLayout;

  private View viewLookSourceLayout;

  private View viewNearbyLayout;

  private View viewTimeLayout;

  private View viewAirIndexAboutLayout;

  private View viewAirLimitAboutLayout;

  private View viewAlarmLevelLayout;

  private View viewAlarmTimeLayout;

  private View viewAirIndexLayout;

  private View viewAirLimitLayout;

  /**
   * Runs on the UI thread once source already contains the settings layout. Any missing id or
   * wrong view type throws immediately, and the message names the affected field or method. A
   * layout edit that drops an id therefore fails here rather than on a later click.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each switch is looked up once and used twice: it is cast into the target field and also
    // given a listener. The description string names both uses, so a missing id reports either
    // one.
    view = Utils.findRequiredView(source, R.id.switchAlert, "field 'switchCompat' and method 'onClickSwitchAlertSwitch'");
    target.switchCompat = Utils.castView(view, R.id.switchAlert, "field 'switchCompat'", SwitchCompat.class);
    viewSwitchAlert = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap calls the handler only once. The anonymous listener captures
    // target, which keeps the activity reachable from the view until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchAlertSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchSound, "field 'switchSound' and method 'onClickSwitchSoundSwitch'");
    target.switchSound = Utils.castView(view, R.id.switchSound, "field 'switchSound'", SwitchCompat.class);
    viewSwitchSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchSoundSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchNearby, "field 'switchNearby' and method 'onClickSwitchNearby'");
    target.switchNearby = Utils.castView(view, R.id.switchNearby, "field 'switchNearby'", SwitchCompat.class);
    viewSwitchNearby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchNearby();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchLook, "field 'switchLook' and method 'onClickSwitchLook'");
    target.switchLook = Utils.castView(view, R.id.switchLook, "field 'switchLook'", SwitchCompat.class);
    viewSwitchLook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchLook();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchTime, "field 'switchTime' and method 'onClickSwitchTime'");
    target.switchTime = Utils.castView(view, R.id.switchTime, "field 'switchTime'", SwitchCompat.class);
    viewSwitchTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchTime();
      }
    });
    // These views are bound for display only: the typed lookup fills the target field, nothing is
    // kept here, and unbind simply nulls them.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.activity_settings, "field 'linearLayout'", LinearLayout.class);
    target.textAlertLevelValue = Utils.findRequiredViewAsType(source, R.id.textAlertLevelValue, "field 'textAlertLevelValue'", TextView.class);
    target.textLimitValue = Utils.findRequiredViewAsType(source, R.id.textLimitValue, "field 'textLimitValue'", TextView.class);
    target.textAlertTimeValue = Utils.findRequiredViewAsType(source, R.id.textAlertTimeValue, "field 'textAlertTimeValue'", TextView.class);
    target.textScaleValue = Utils.findRequiredViewAsType(source, R.id.textScaleValue, "field 'textScaleValue'", TextView.class);
    // The row layouts are bound for clicks only. Tapping the alarm row calls onClickSwitchAlert,
    // while tapping the switch inside it calls onClickSwitchAlertSwitch, so the two paths reach
    // different methods.
    view = Utils.findRequiredView(source, R.id.alarmLayout, "method 'onClickSwitchAlert'");
    viewAlarmLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchAlert();
      }
    });
    // Same split for sound: the row calls onClickSwitchSound and the switch calls
    // onClickSwitchSoundSwitch.
    view = Utils.findRequiredView(source, R.id.soundLayout, "method 'onClickSwitchSound'");
    viewSoundLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.lookSourceLayout, "method 'onClickLook'");
    viewLookSourceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLook();
      }
    });
    // The nearby and time rows also call methods other than their switches' handlers
    // (onClickNearby vs onClickSwitchNearby, onClickTime vs onClickSwitchTime).
    view = Utils.findRequiredView(source, R.id.nearbyLayout, "method 'onClickNearby'");
    viewNearbyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNearby();
      }
    });
    view = Utils.findRequiredView(source, R.id.timeLayout, "method 'onClickTime'");
    viewTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime();
      }
    });
    // The two about rows, the alarm level and time rows, and the air index and limit rows have no
    // matching target field. A click on any of them only reaches its handler.
    view = Utils.findRequiredView(source, R.id.airIndexAboutLayout, "method 'onClickAboutIndex'");
    viewAirIndexAboutLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAboutIndex();
      }
    });
    view = Utils.findRequiredView(source, R.id.airLimitAboutLayout, "method 'onClickAboutLimits'");
    viewAirLimitAboutLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAboutLimits();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarmLevelLayout, "method 'onClickLevelAlarm'");
    viewAlarmLevelLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLevelAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarmTimeLayout, "method 'onClickTimeAlarm'");
    viewAlarmTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.airIndexLayout, "method 'onClickAirIndex'");
    viewAirIndexLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAirIndex();
      }
    });
    view = Utils.findRequiredView(source, R.id.airLimitLayout, "method 'onClickAirLimit'");
    viewAirLimitLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAirLimit();
      }
    });
  }

  /**
   * Must be called once, after the constructor. It nulls every field it set on the target,
   * detaches all sixteen listeners and drops its own references. A second call fails the null
   * check on target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.switchCompat = null;
    target.switchSound = null;
    target.switchNearby = null;
    target.switchLook = null;
    target.switchTime = null;
    target.linearLayout = null;
    target.textAlertLevelValue = null;
    target.textLimitValue = null;
    target.textAlertTimeValue = null;
    target.textScaleValue = null;

    // Every view field was set by the constructor, so these calls cannot meet null on a first
    // unbind. Removing the listeners breaks the path from each view back to target.
    viewSwitchAlert.setOnClickListener(null);
    viewSwitchAlert = null;
    viewSwitchSound.setOnClickListener(null);
    viewSwitchSound = null;
    viewSwitchNearby.setOnClickListener(null);
    viewSwitchNearby = null;
    viewSwitchLook.setOnClickListener(null);
    viewSwitchLook = null;
    viewSwitchTime.setOnClickListener(null);
    viewSwitchTime = null;
    viewAlarmLayout.setOnClickListener(null);
    viewAlarmLayout = null;
    viewSoundLayout.setOnClickListener(null);
    viewSoundLayout = null;
    viewLookSourceLayout.setOnClickListener(null);
    viewLookSourceLayout = null;
    viewNearbyLayout.setOnClickListener(null);
    viewNearbyLayout = null;
    viewTimeLayout.setOnClickListener(null);
    viewTimeLayout = null;
    viewAirIndexAboutLayout.setOnClickListener(null);
    viewAirIndexAboutLayout = null;
    viewAirLimitAboutLayout.setOnClickListener(null);
    viewAirLimitAboutLayout = null;
    viewAlarmLevelLayout.setOnClickListener(null);
    viewAlarmLevelLayout = null;
    viewAlarmTimeLayout.setOnClickListener(null);
    viewAlarmTimeLayout = null;
    viewAirIndexLayout.setOnClickListener(null);
    viewAirIndexLayout = null;
    viewAirLimitLayout.setOnClickListener(null);
    viewAirLimitLayout = null;

    // Cleared last, so the guard at the top only trips once all bindings have been released.
    this.target = null;
  }
}
