/*
 * Binds ForgetPwdActivity's five view fields and wires three views, the code button, the back
 * image and the register button, to its onViewClicked, which tells them apart by id. Lookups start
 * at the given source view, the window's decor view by default, and throw if an id is missing or
 * has the wrong type. unbind nulls the fields, detaches all three listeners and throws if called
 * twice.
 */
package com.welrator.wftong.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;
  private View view2131296350;
  private View view2131296496;
  private View view2131296349;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // The three text fields are bound without listeners; the activity only reads their contents
    // when a button is clicked.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.etRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", EditText.class);
    target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", EditText.class);
    target.etRegisterPsw = Utils.findRequiredViewAsType(source, R.id.et_register_psw, "field 'etRegisterPsw'", EditText.class);
    // This button is both a field, passed to the countdown created in onCreate, and a click
    // target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_register_get_code, "field 'btnRegisterGetCode' and method 'onViewClicked'");
    target.btnRegisterGetCode = Utils.castView(view, R.id.btn_register_get_code, "field 'btnRegisterGetCode'", Button.class);
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back image gets only a listener here; the activity keeps no field for it, so its toolbar
    // icon is not set in code.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "method 'onViewClicked'");
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Clearing target before the cleanup makes a repeated unbind fail at this check rather than
    // touching already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.etRegisterPhone = null;
    target.etRegisterCode = null;
    target.etRegisterPsw = null;
    target.btnRegisterGetCode = null;

    // Each clickable view is held in its own field, so the listeners can be removed after the
    // activity's fields are already null.
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
  }
}
