/*
 * Links the letter editor and its scroll view to the edit activity by id, searching a given root
 * or, by default, the window's decor view. unbind releases them.
 */
package com.norvinix.collegeex.activity.sgj;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.view.LineEditText;

public class TimeMachineEditActivity_ViewBinding implements Unbinder {
  private TimeMachineEditActivity target;

  @UiThread
  public TimeMachineEditActivity_ViewBinding(TimeMachineEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeMachineEditActivity_ViewBinding(TimeMachineEditActivity target, View source) {
    this.target = target;

    // Each lookup fails with the field name when the id is missing or the view has another type.
    target.edit_bwl_content_Note = Utils.findRequiredViewAsType(source, R.id.edit_bwl_content, "field 'edit_bwl_content_Note'", LineEditText.class);
    target.edit_bwl_scl = Utils.findRequiredViewAsType(source, R.id.edit_bwl_scl, "field 'edit_bwl_scl'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeMachineEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw.
    this.target = null;

    target.edit_bwl_content_Note = null;
    target.edit_bwl_scl = null;
  }
}
