/*
 * Binds each annotated view field of MyClassesActivity to the view with the matching id, and
 * unbind sets every one of them back to null.
 */
package com.norvinix.collegeex.activity.sgj;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

public class MyClassesActivity_ViewBinding implements Unbinder {
  private MyClassesActivity target;

  @UiThread
  public MyClassesActivity_ViewBinding(MyClassesActivity target) {
    // The one-argument form searches the window's decor view, so the layout must already be set,
    // as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClassesActivity_ViewBinding(MyClassesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view is of another type, so a layout change fails at bind time.
    target.sgj_select_city_line = Utils.findRequiredViewAsType(source, R.id.sgj_select_city_line, "field 'sgj_select_city_line'", LinearLayout.class);
    target.show_citys = Utils.findRequiredViewAsType(source, R.id.show_citys, "field 'show_citys'", LinearLayout.class);
    target.sgj_select_school_line = Utils.findRequiredViewAsType(source, R.id.sgj_select_school_line, "field 'sgj_select_school_line'", LinearLayout.class);
    target.show_school = Utils.findRequiredViewAsType(source, R.id.show_school, "field 'show_school'", LinearLayout.class);
    target.sgj_select_class_line = Utils.findRequiredViewAsType(source, R.id.sgj_select_class_line, "field 'sgj_select_class_line'", LinearLayout.class);
    target.show_room = Utils.findRequiredViewAsType(source, R.id.show_room, "field 'show_room'", LinearLayout.class);
    target.sgj_myclasses_line = Utils.findRequiredViewAsType(source, R.id.sgj_myclasses_line, "field 'sgj_myclasses_line'", LinearLayout.class);
    target.your_class_room = Utils.findRequiredViewAsType(source, R.id.your_class_room, "field 'your_class_room'", TextView.class);
    target.your_classes = Utils.findRequiredViewAsType(source, R.id.your_classes, "field 'your_classes'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassesActivity target = this.target;
    // Clearing target first makes a second unbind throw; the fields are then nulled so the
    // activity no longer holds these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sgj_select_city_line = null;
    target.show_citys = null;
    target.sgj_select_school_line = null;
    target.show_school = null;
    target.sgj_select_class_line = null;
    target.show_room = null;
    target.sgj_myclasses_line = null;
    target.your_class_room = null;
    target.your_classes = null;
  }
}
