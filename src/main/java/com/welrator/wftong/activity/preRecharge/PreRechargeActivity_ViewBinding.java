/*
 * Connects the activity's layout to its fields and click handler using ButterKnife utilities. The
 * constructor looks up each required view, assigns the typed views to the activity's fields, and
 * attaches click listeners that all forward to onViewClicked. The clickable views are also kept in
 * fields of this object, so unbind can remove their listeners and clear the activity's references.
 */
package com.welrator.wftong.activity.preRecharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class PreRechargeActivity_ViewBinding implements Unbinder {
  private PreRechargeActivity target;

  /**
   * These fields keep each clickable view so unbind can remove its listener later; the rows and
   * buttons that have no field on the activity are reachable only here.
   */
  private View view2131296496;

  private View view2131296390;

  private View view2131296391;

  private View view2131296497;

  private View view2131296545;

  private View view2131296546;

  private View view2131296346;

  private View view2131296725;

  private View view2131296728;

  @UiThread
  public PreRechargeActivity_ViewBinding(PreRechargeActivity target) {
    // Uses the window's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreRechargeActivity_ViewBinding(final PreRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text passed in names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that need no click handling are only looked up, checked against the given type, and
    // assigned.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actvPreCardId = Utils.findRequiredViewAsType(source, R.id.actv_pre_card_id, "field 'actvPreCardId'", AutoCompleteTextView.class);
    target.rbPreChoose20 = Utils.findRequiredViewAsType(source, R.id.rb_pre_choose_20, "field 'rbPreChoose20'", RadioButton.class);
    target.rbPreChoose50 = Utils.findRequiredViewAsType(source, R.id.rb_pre_choose_50, "field 'rbPreChoose50'", RadioButton.class);
    target.rbPreChoose100 = Utils.findRequiredViewAsType(source, R.id.rb_pre_choose_100, "field 'rbPreChoose100'", RadioButton.class);
    target.rbPreChoose200 = Utils.findRequiredViewAsType(source, R.id.rb_pre_choose_200, "field 'rbPreChoose200'", RadioButton.class);
    target.rgPreChooseMoney = Utils.findRequiredViewAsType(source, R.id.rg_pre_choose_money, "field 'rgPreChooseMoney'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.check_pre_alipay, "field 'checkPreAlipay' and method 'onViewClicked'");
    target.checkPreAlipay = Utils.castView(view, R.id.check_pre_alipay, "field 'checkPreAlipay'", CheckBox.class);
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_pre_wechat, "field 'checkPreWechat' and method 'onViewClicked'");
    target.checkPreWechat = Utils.castView(view, R.id.check_pre_wechat, "field 'checkPreWechat'", CheckBox.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_toolbar_right, "field 'imgToolbarRight' and method 'onViewClicked'");
    target.imgToolbarRight = Utils.castView(view, R.id.img_toolbar_right, "field 'imgToolbarRight'", ImageView.class);
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The Alipay row has no field on the activity, so only its listener is attached.
    view = Utils.findRequiredView(source, R.id.ll_pre_alipay, "method 'onViewClicked'");
    view2131296545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pre_wechat, "method 'onViewClicked'");
    view2131296546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pay button is the click that starts the card check and payment chain.
    view = Utils.findRequiredView(source, R.id.btn_pre_pay, "method 'onViewClicked'");
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre_help, "method 'onViewClicked'");
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre_road, "method 'onViewClicked'");
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * After it runs once, target is null, so a second call throws instead of acting on cleared
   * state.
   */
  @Override
  @CallSuper
  public void unbind() {
    PreRechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the layout's views.
    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.actvPreCardId = null;
    target.rbPreChoose20 = null;
    target.rbPreChoose50 = null;
    target.rbPreChoose100 = null;
    target.rbPreChoose200 = null;
    target.rgPreChooseMoney = null;
    target.checkPreAlipay = null;
    target.checkPreWechat = null;
    target.imgToolbarRight = null;

    // Each stored view has its listener removed before the reference is cleared, so the view no
    // longer holds a listener that calls back into the activity.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
