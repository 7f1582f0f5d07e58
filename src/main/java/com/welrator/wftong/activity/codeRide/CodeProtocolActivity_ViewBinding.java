/*
 * Binds the six view fields of CodeProtocolActivity. Clicks on the back icon, the agreement
 * checkbox and the agree button all go to its single onViewClicked(View), which receives the
 * clicked view so the activity can switch on its id. unbind reverses this by nulling the fields
 * and removing the three listeners.
 */
package com.welrator.wftong.activity.codeRide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class CodeProtocolActivity_ViewBinding implements Unbinder {
  private CodeProtocolActivity target;

  /**
   * These three fields hold the clickable views so unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View view2131296496;

  private View view2131296397;

  private View view2131296333;

  @UiThread
  public CodeProtocolActivity_ViewBinding(CodeProtocolActivity target) {
    // Uses the activity window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeProtocolActivity_ViewBinding(final CodeProtocolActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method. castView then checks the view is an
    // ImageView, and the description string names both, so a missing or wrongly typed view reports
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before the previous one has
    // been fully handled, so a quick double tap is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webCodeProtocol = Utils.findRequiredViewAsType(source, R.id.web_code_protocol, "field 'webCodeProtocol'", WebView.class);
    view = Utils.findRequiredView(source, R.id.checkbox_code_protocol, "field 'checkboxCodeProtocol' and method 'onViewClicked'");
    target.checkboxCodeProtocol = Utils.castView(view, R.id.checkbox_code_protocol, "field 'checkboxCodeProtocol'", CheckBox.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree_code_protocol, "field 'btnAgreeCodeProtocol' and method 'onViewClicked'");
    target.btnAgreeCodeProtocol = Utils.castView(view, R.id.btn_agree_code_protocol, "field 'btnAgreeCodeProtocol'", Button.class);
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeProtocolActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.webCodeProtocol = null;
    target.checkboxCodeProtocol = null;
    target.btnAgreeCodeProtocol = null;

    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
  }
}
