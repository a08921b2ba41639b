/*
 * Looks up four views of EditActivity by resource id and stores them in its fields, and unbind
 * sets those fields back to null. Either constructor must run before the fields are used, and
 * unbind may be called only once, because it clears its own reference first and then throws on a
 * second call.
 */
package com.norvinix.collegeex.activity.rj;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.view.LineEditText;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target) {
    // The window's decor view becomes the search root, so the activity's layout must already be
    // set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.edit_bwl_tx_time = Utils.findRequiredViewAsType(source, R.id.edit_bwl_tx_time, "field 'edit_bwl_tx_time'", EditText.class);
    // The id edit_bwl_content is stored in the field edit_bwl_content_Note and must be a
    // LineEditText, so a plain EditText with that id fails the type check.
    target.edit_bwl_content_Note = Utils.findRequiredViewAsType(source, R.id.edit_bwl_content, "field 'edit_bwl_content_Note'", LineEditText.class);
    target.edit_bwl_title = Utils.findRequiredViewAsType(source, R.id.edit_bwl_title, "field 'edit_bwl_title'", EditText.class);
    target.edit_bwl_scl = Utils.findRequiredViewAsType(source, R.id.edit_bwl_scl, "field 'edit_bwl_scl'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind hits the check above
    // instead of nulling fields a second time.
    this.target = null;

    target.edit_bwl_tx_time = null;
    target.edit_bwl_content_Note = null;
    target.edit_bwl_title = null;
    target.edit_bwl_scl = null;
  }
}
