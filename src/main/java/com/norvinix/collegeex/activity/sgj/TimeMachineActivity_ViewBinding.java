/*
 * Links the activity's button and list container to their views by id, searching a given root or,
 * by default, the window's decor view. unbind clears them again.
 */
package com.norvinix.collegeex.activity.sgj;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

public class TimeMachineActivity_ViewBinding implements Unbinder {
  private TimeMachineActivity target;

  @UiThread
  public TimeMachineActivity_ViewBinding(TimeMachineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeMachineActivity_ViewBinding(TimeMachineActivity target, View source) {
    this.target = target;

    // Each lookup fails with the field name when the id is missing or the view has another type.
    target.go_to_5year_but = Utils.findRequiredViewAsType(source, R.id.go_to_5year_but, "field 'go_to_5year_but'", Button.class);
    target.other_litter_line = Utils.findRequiredViewAsType(source, R.id.other_litter_line, "field 'other_litter_line'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeMachineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of running twice.
    this.target = null;

    target.go_to_5year_but = null;
    target.other_litter_line = null;
  }
}
