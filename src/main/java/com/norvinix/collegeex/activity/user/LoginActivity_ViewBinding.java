/*
 * Fills LoginActivity's @BindView fields from a view tree and clears them again in unbind.
 * Each field needs a view with the matching id and type, or the lookup fails at bind time.
 */
package com.norvinix.collegeex.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvinix.collegeex.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup fails with the field name when the id is missing or the view has another type.
    target.login_line = Utils.findRequiredViewAsType(source, R.id.login_line, "field 'login_line'", LinearLayout.class);
    target.login_user = Utils.findRequiredViewAsType(source, R.id.login_user, "field 'login_user'", EditText.class);
    target.login_passwd = Utils.findRequiredViewAsType(source, R.id.login_passwd, "field 'login_passwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of running twice.
    this.target = null;

    target.login_line = null;
    target.login_user = null;
    target.login_passwd = null;
  }
}
