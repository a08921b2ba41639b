/*
 * Fills EditSixTblActivity's @BindView fields from a view tree and clears them again in unbind.
 * Each field needs a view with the matching id and type, or the lookup fails at bind time.
 */
package com.norvinix.collegeex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

public class EditSixTblActivity_ViewBinding implements Unbinder {
  private EditSixTblActivity target;

  @UiThread
  public EditSixTblActivity_ViewBinding(EditSixTblActivity target) {
    // Uses the activity's decor view as the root for the searches, so the bound views must be in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSixTblActivity_ViewBinding(EditSixTblActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class, and
    // the quoted field name appears in that error.
    target.edit_six_title = Utils.findRequiredViewAsType(source, R.id.edit_six_title, "field 'edit_six_title'", EditText.class);
    target.edit_popular_line = Utils.findRequiredViewAsType(source, R.id.edit_popular_line, "field 'edit_popular_line'", LinearLayout.class);
    target.fra_main_day_qdl_line = Utils.findRequiredViewAsType(source, R.id.fra_main_day_qdl_line, "field 'fra_main_day_qdl_line'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSixTblActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.edit_six_title = null;
    target.edit_popular_line = null;
    target.fra_main_day_qdl_line = null;
  }
}
