/*
 * Binds RegisterActivity's views for ButterKnife. The constructor looks up each view by id under
 * the source view and stores it in the activity's fields. It also wires four views so their clicks
 * reach onViewClicked through DebouncingOnClickListener. unbind clears those fields and listeners
 * and may run only once.
 */
package com.welrator.wftong.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View btnRegisterGetCodeView;
  private View checkUserArgeeView;
  private View toolbarLeftView;
  private View btnRegisterView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // With only the activity given, the window's decor view is the root that ids are searched
    // under.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from the layout; the quoted text names
    // the field for that error.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.etRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", EditText.class);
    target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", EditText.class);
    target.etRegisterPsw = Utils.findRequiredViewAsType(source, R.id.et_register_psw, "field 'etRegisterPsw'", EditText.class);
    // This view both fills a field and gets a click listener, so it is looked up once and kept in
    // btnRegisterGetCodeView for unbind.
    view = Utils.findRequiredView(source, R.id.btn_register_get_code, "field 'btnRegisterGetCode' and method 'onViewClicked'");
    target.btnRegisterGetCode = Utils.castView(view, R.id.btn_register_get_code, "field 'btnRegisterGetCode'", Button.class);
    btnRegisterGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_click_check = Utils.findRequiredViewAsType(source, R.id.ll_click_check, "field 'll_click_check'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_user_argee, "field 'check_user_argee' and method 'onViewClicked'");
    target.check_user_argee = Utils.castView(view, R.id.check_user_argee, "field 'check_user_argee'", ImageView.class);
    checkUserArgeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_user_agree = Utils.findRequiredViewAsType(source, R.id.tv_user_agree, "field 'tv_user_agree'", TextView.class);
    // The toolbar back icon and the register button fill no activity field; their views are kept
    // only so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "method 'onViewClicked'");
    toolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.etRegisterPhone = null;
    target.etRegisterCode = null;
    target.etRegisterPsw = null;
    target.btnRegisterGetCode = null;
    target.ll_click_check = null;
    target.check_user_argee = null;
    target.tv_user_agree = null;

    // Removing the listeners stops these views from keeping a reference to the activity.
    btnRegisterGetCodeView.setOnClickListener(null);
    btnRegisterGetCodeView = null;
    checkUserArgeeView.setOnClickListener(null);
    checkUserArgeeView = null;
    toolbarLeftView.setOnClickListener(null);
    toolbarLeftView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
