/*
 * Fills MainActivity's @BindView fields from a view tree and clears them again in unbind.
 * Each field needs a view with the matching id and type, or the lookup fails at bind time.
 */
package com.norvinix.collegeex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails with the field name when the id is missing or the view has another type.
    target.gktime_main_relayout = Utils.findRequiredViewAsType(source, R.id.gktime_main_relayout, "field 'gktime_main_relayout'", RelativeLayout.class);
    target.fra_main_day_qdl_line = Utils.findRequiredViewAsType(source, R.id.fra_main_day_qdl_line, "field 'fra_main_day_qdl_line'", LinearLayout.class);
    target.gk_my_dest_target = Utils.findRequiredViewAsType(source, R.id.gk_my_dest_target, "field 'gk_my_dest_target'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of running twice.
    this.target = null;

    target.gktime_main_relayout = null;
    target.fra_main_day_qdl_line = null;
    target.gk_my_dest_target = null;
  }
}
