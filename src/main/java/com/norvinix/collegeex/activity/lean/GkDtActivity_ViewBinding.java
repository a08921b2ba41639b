/*
 * Connects GkDtActivity's view fields to the views in its layout, and later releases them. The
 * one-argument constructor searches the window's decor view, while the two-argument one searches
 * any root it is given. Both constructors fill all eight fields before the activity uses them.
 * unbind clears the same fields, and a binding can be unbound only once.
 */
package com.norvinix.collegeex.activity.lean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class GkDtActivity_ViewBinding implements Unbinder {
  private GkDtActivity target;

  @UiThread
  public GkDtActivity_ViewBinding(GkDtActivity target) {
    // The decor view is the window's top view, so every id in the content layout can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GkDtActivity_ViewBinding(GkDtActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or its view is not of the given class.
    // The quoted field name goes into that error message.
    target.gk_sj_bottom_line = Utils.findRequiredViewAsType(source, R.id.gk_sj_bottom_line, "field 'gk_sj_bottom_line'", LinearLayout.class);
    target.gk_sj_nr_scr = Utils.findRequiredViewAsType(source, R.id.gk_sj_nr_scr, "field 'gk_sj_nr_scr'", ScrollView.class);
    target.gk_sj_tg_button = Utils.findRequiredViewAsType(source, R.id.gk_sj_tg_button, "field 'gk_sj_tg_button'", Button.class);
    target.gk_sj_tj_button = Utils.findRequiredViewAsType(source, R.id.gk_sj_tj_button, "field 'gk_sj_tj_button'", Button.class);
    target.smooth_progress_bar = Utils.findRequiredViewAsType(source, R.id.smooth_progress_bar, "field 'smooth_progress_bar'", SmoothProgressBar.class);
    target.gk_sj_ckda_line = Utils.findRequiredViewAsType(source, R.id.gk_sj_ckda_line, "field 'gk_sj_ckda_line'", LinearLayout.class);
    target.gk_sj_nodata_line = Utils.findRequiredViewAsType(source, R.id.gk_sj_nodata_line, "field 'gk_sj_nodata_line'", LinearLayout.class);
    target.gk_sj_dt_line = Utils.findRequiredViewAsType(source, R.id.gk_sj_dt_line, "field 'gk_sj_dt_line'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GkDtActivity target = this.target;
    // A null target marks a binding that was already released, so a second unbind fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gk_sj_bottom_line = null;
    target.gk_sj_nr_scr = null;
    target.gk_sj_tg_button = null;
    target.gk_sj_tj_button = null;
    target.smooth_progress_bar = null;
    target.gk_sj_ckda_line = null;
    target.gk_sj_nodata_line = null;
    target.gk_sj_dt_line = null;
  }
}
