/*
 * Connects CodeRechargeActivity's annotated fields to views in its layout and sends clicks on six
 * views to onViewClicked; unbind undoes all of it. The constructor looks up each view by id, fails
 * with the given description if a required one is absent, and keeps the clickable views so unbind
 * can remove their listeners. unbind may run only once, because the cleared target marks the
 * bindings as gone.
 */
package com.welrator.wftong.activity.codeRide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class CodeRechargeActivity_ViewBinding implements Unbinder {
  private CodeRechargeActivity target;

  /**
   * Clickable views kept so unbind can detach their listeners; the two rows have no field in the
   * activity, so these are their only references here.
   */
  private View imgToolbarLeftView;
  private View checkQrAlipayView;
  private View checkQrWechatView;
  private View llQrAlipayView;
  private View llQrWechatView;
  private View btnQrPayView;

  @UiThread
  public CodeRechargeActivity_ViewBinding(CodeRechargeActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeRechargeActivity_ViewBinding(final CodeRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    imgToolbarLeftView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, which keeps a quick double tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are looked up and cast in one step and get no listener.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtQrRechargeAccount = Utils.findRequiredViewAsType(source, R.id.txt_qr_recharge_account, "field 'txtQrRechargeAccount'", TextView.class);
    target.txtQrRechargeBalance = Utils.findRequiredViewAsType(source, R.id.txt_qr_recharge_balance, "field 'txtQrRechargeBalance'", TextView.class);
    target.tvQrAmount = Utils.findRequiredViewAsType(source, R.id.tv_qr_amount, "field 'tvQrAmount'", TextView.class);
    target.rbQrChoose20 = Utils.findRequiredViewAsType(source, R.id.rb_qr_choose_20, "field 'rbQrChoose20'", RadioButton.class);
    target.rbQrChoose50 = Utils.findRequiredViewAsType(source, R.id.rb_qr_choose_50, "field 'rbQrChoose50'", RadioButton.class);
    target.rbQrChoose100 = Utils.findRequiredViewAsType(source, R.id.rb_qr_choose_100, "field 'rbQrChoose100'", RadioButton.class);
    target.rbQrChoose200 = Utils.findRequiredViewAsType(source, R.id.rb_qr_choose_200, "field 'rbQrChoose200'", RadioButton.class);
    target.rgQrChooseMoney = Utils.findRequiredViewAsType(source, R.id.rg_qr_choose_money, "field 'rgQrChooseMoney'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.check_qr_alipay, "field 'checkQrAlipay' and method 'onViewClicked'");
    target.checkQrAlipay = Utils.castView(view, R.id.check_qr_alipay, "field 'checkQrAlipay'", CheckBox.class);
    checkQrAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_qr_wechat, "field 'checkQrWechat' and method 'onViewClicked'");
    target.checkQrWechat = Utils.castView(view, R.id.check_qr_wechat, "field 'checkQrWechat'", CheckBox.class);
    checkQrWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two rows are bound only for clicks, so in onViewClicked each acts the same as its
    // checkbox.
    view = Utils.findRequiredView(source, R.id.ll_qr_alipay, "method 'onViewClicked'");
    llQrAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qr_wechat, "method 'onViewClicked'");
    llQrWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qr_pay, "method 'onViewClicked'");
    btnQrPayView = view;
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
    CodeRechargeActivity target = this.target;
    // A null target means unbind already ran; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no views after unbinding.
    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.txtQrRechargeAccount = null;
    target.txtQrRechargeBalance = null;
    target.tvQrAmount = null;
    target.rbQrChoose20 = null;
    target.rbQrChoose50 = null;
    target.rbQrChoose100 = null;
    target.rbQrChoose200 = null;
    target.rgQrChooseMoney = null;
    target.checkQrAlipay = null;
    target.checkQrWechat = null;

    // Listeners are cleared so the views stop referencing the activity through target.
    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
    checkQrAlipayView.setOnClickListener(null);
    checkQrAlipayView = null;
    checkQrWechatView.setOnClickListener(null);
    checkQrWechatView = null;
    llQrAlipayView.setOnClickListener(null);
    llQrAlipayView = null;
    llQrWechatView.setOnClickListener(null);
    llQrWechatView = null;
    btnQrPayView.setOnClickListener(null);
    btnQrPayView = null;
  }
}
