/*
 * Connects DiaryActivity's list and tab fields to the views in its layout, and later releases
 * them. Both constructors fill all nine fields, finding each view under the given root. For the
 * one-argument form, that root is the window's decor view. unbind sets the fields back to null and
 * fails if it is called a second time.
 */
package com.norvinix.collegeex.activity.rj;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

public class DiaryActivity_ViewBinding implements Unbinder {
  private DiaryActivity target;

  @UiThread
  public DiaryActivity_ViewBinding(DiaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiaryActivity_ViewBinding(DiaryActivity target, View source) {
    this.target = target;

    // If an id is missing under source, or its view is not the stated class, the lookup throws
    // with the quoted field name. A layout change that drops or retypes one of these views
    // therefore fails here, while the activity is being created.
    target.blw_type_list_View = Utils.findRequiredViewAsType(source, R.id.blw_type_list_View, "field 'blw_type_list_View'", RecyclerView.class);
    target.diary_top_bt_all = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_all, "field 'diary_top_bt_all'", TextView.class);
    target.diary_top_bt_sb = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_sb, "field 'diary_top_bt_sb'", TextView.class);
    target.diary_top_bt_gz = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_gz, "field 'diary_top_bt_gz'", TextView.class);
    target.diary_top_bt_tx = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_tx, "field 'diary_top_bt_tx'", TextView.class);
    target.diary_top_bt_all_line = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_all_line, "field 'diary_top_bt_all_line'", TextView.class);
    target.diary_top_bt_sb_line = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_sb_line, "field 'diary_top_bt_sb_line'", TextView.class);
    target.diary_top_bt_gz_line = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_gz_line, "field 'diary_top_bt_gz_line'", TextView.class);
    target.diary_top_bt_tx_line = Utils.findRequiredViewAsType(source, R.id.diary_top_bt_tx_line, "field 'diary_top_bt_tx_line'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.blw_type_list_View = null;
    target.diary_top_bt_all = null;
    target.diary_top_bt_sb = null;
    target.diary_top_bt_gz = null;
    target.diary_top_bt_tx = null;
    target.diary_top_bt_all_line = null;
    target.diary_top_bt_sb_line = null;
    target.diary_top_bt_gz_line = null;
    target.diary_top_bt_tx_line = null;
  }
}
