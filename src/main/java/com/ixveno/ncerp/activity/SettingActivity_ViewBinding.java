/*
 * Binds SettingActivity's switch and version text to their views by id and clears them again on
 * unbind. The views are looked up in the window's decor view unless another root view is given.
 */
package com.ixveno.ncerp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveno.ncerp.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, naming the
    // field in its message.
    target.mNotiSw = Utils.findRequiredViewAsType(source, R.id.sw_noti, "field 'mNotiSw'", Switch.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.ver_info_, "field 'mVersionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotiSw = null;
    target.mVersionTv = null;
  }
}
